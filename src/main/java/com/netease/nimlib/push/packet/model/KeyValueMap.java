package com.netease.nimlib.push.packet.model;

import com.netease.nimlib.push.packet.marshal.StrStrMap;

/**
 * 同 {@link StrStrMap}。
 */
public class KeyValueMap extends StrStrMap {
}
