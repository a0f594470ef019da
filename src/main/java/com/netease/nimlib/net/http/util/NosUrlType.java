/*
 * Supplies the separator character placed between width and height in thumbnail parameters.
 */
package com.netease.nimlib.net.http.util;

/**
 * 缩略图的缩放方式
 */
public enum NosUrlType {
    /** 等比缩小到宽高之内 */
    Internal('x');

    final char mark;

    NosUrlType(char mark) {
        this.mark = mark;
    }
}
