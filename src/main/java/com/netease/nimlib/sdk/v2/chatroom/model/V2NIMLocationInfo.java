/*
 * Holds a three-coordinate location as boxed doubles, so an unset coordinate stays null. The
 * setters take primitives, so once a coordinate is set it can't be cleared back to null.
 */
package com.netease.nimlib.sdk.v2.chatroom.model;

import java.io.Serializable;

public class V2NIMLocationInfo implements Serializable {


    private Double x;

    private Double y;

    private Double z;

    public V2NIMLocationInfo() {
    }

    public V2NIMLocationInfo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }


    public Double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public Double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public Double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    /**
     * True only when all three coordinates are set, either by the three-argument constructor or by
     * each setter. The no-arg constructor leaves this false.
     */
    public boolean isValid() {
        return x != null && y != null && z != null;
    }

    @Override
    public String toString() {
        return "V2NIMLocationInfo{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                '}';
    }
}
