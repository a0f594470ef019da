package com.netease.nimlib.apm.model;

/**
 * 事件上报中的网络类型；值与 NetworkUtils 的网络分类一致（1 2G，2 3G，3 4G，4 5G，10 WIFI）
 */
public enum NetType {
    STAT_NET_TYPE_UNKNOWN(0),
    STAT_NET_TYPE_2G(1),
    STAT_NET_TYPE_3G(2),
    STAT_NET_TYPE_4G(3),
    STAT_NET_TYPE_5G(4),
    STAT_NET_TYPE_WIFI(10);

    private final int value;

    NetType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Never returns null: a value with no constant gives STAT_NET_TYPE_UNKNOWN.
     */
    public static NetType typeOfValue(int value) {
        for (NetType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return STAT_NET_TYPE_UNKNOWN;
    }

    /**
     * Network class values map one to one onto these constants. Any other value gives
     * STAT_NET_TYPE_UNKNOWN.
     */
    public static NetType fromNetworkClass(int networkClass) {
        return typeOfValue(networkClass);
    }
}
