/*
 * Lets callers fetch a list of friend property records from any implementer.
 */
package com.netease.nimlib.biz.response.misc;

import com.netease.nimlib.push.packet.property.Property;

import java.util.List;

public interface FriendListHolder {
    List<Property> getFriends();
}
