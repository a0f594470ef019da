/*
 * Holds the target location and search distance for a chatroom location setting, both changeable
 * through setters after construction. isValid reports whether the config is usable: both values
 * must be set, and the location must pass its own isValid check. Distance is stored as a boxed
 * Double so that "not set" stays null, while the two-argument constructor and the setter take a
 * primitive double that is autoboxed.
 */
package com.netease.nimlib.sdk.v2.chatroom.config;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMLocationInfo;

import java.io.Serializable;

/**
 * 定位配置
 */
public class V2NIMChatroomLocationConfig implements Serializable {

    /**
     * 定位信息
     */
    private V2NIMLocationInfo locationInfo;

    /**
     * 距离
     */
    private Double distance;

    /**
     * Leaves both fields null, so isValid returns false until a location and a distance have both
     * been set.
     */
    public V2NIMChatroomLocationConfig() {

    }

    public V2NIMChatroomLocationConfig(V2NIMLocationInfo locationInfo, double distance) {
        this.locationInfo = locationInfo;
        this.distance = distance;
    }

    /**
     * 获取地址
     *
     * @return 地址
     */
    public V2NIMLocationInfo getLocationInfo() {
        return locationInfo;
    }

    /**
     * 设置地址
     */
    public void setLocationInfo(V2NIMLocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    /**
     * 获取距离
     *
     * @return 距离
     */
    public Double getDistance() {
        return distance;
    }

    /**
     * 设置距离
     * <p>单位：米
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }


    /**
     * 校验位置信息和距离信息是否都存在
     *
     * @return true=都存在，有效 false=无效
     */
    public boolean isValid() {
        // The null check on locationInfo must run before locationInfo.isValid() to avoid a
        // NullPointerException. A distance of 0 still counts as present here; only null fails.
        return locationInfo != null && locationInfo.isValid() && distance != null;
    }
}
