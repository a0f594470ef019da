/*
 * Maps the sort order to codes 0 (descending) and 1 (ascending).
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 排序（顺序、逆序）枚举值
 */
public enum V2NIMSortOrder {
    V2NIM_SORT_ORDER_DESC(0),
    V2NIM_SORT_ORDER_ASC(1);

    private final int value;

    V2NIMSortOrder(int value) {
        this.value = value;
    }

    public static V2NIMSortOrder typeOfValue(int value) {
        for (V2NIMSortOrder order : values()) {
            if (order.value == value) {
                return order;
            }
        }
        // Unmatched codes default to DESC, so typeOfValue(5) returns descending order rather than
        // null.
        return V2NIM_SORT_ORDER_DESC;
    }

    public int getValue() {
        return value;
    }
}
