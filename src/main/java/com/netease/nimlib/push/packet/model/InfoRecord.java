package com.netease.nimlib.push.packet.model;

import com.netease.nimlib.push.packet.property.Property;

/**
 * 一条信息记录（如群成员），属性表，同 {@link Property}。
 */
public class InfoRecord extends Property {
}
