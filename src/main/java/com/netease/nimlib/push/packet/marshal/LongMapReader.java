package com.netease.nimlib.push.packet.marshal;

/**
 * 同 {@link StringLongMap}。
 */
public class LongMapReader extends StringLongMap {
}
