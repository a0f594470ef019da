/*
 * Turns a tagged Property packet into a ChannelInfo, and the JSON member list at tag 18 into
 * MemberInfo objects. SignallingEventParser reuses parseChannelInfo for every event and
 * parseMember for the joining member.
 */
package com.netease.nimlib.avsignalling.parser;

import android.text.TextUtils;

import com.netease.nimlib.avsignalling.model.ChannelInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;
import com.netease.nimlib.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 频道与成员的解析，字段与 V2 的 SignallingProtocolTransfer 相同：
 * 1 类型，2 名称，3 id，4 创建时间，5 过期时间，6 创建者，7 扩展字段，8 失效标记（非 0 为失效），
 * 18 成员的 JSON 数组（键 "1" 帐号、"2" uid、"3" 加入时间、"4" 过期时间）
 */
public class ChannelDataParser {

    private static final String TAG = "ChannelDataParser";

    public static ChannelInfo parseChannelInfo(Property packet) {
        ChannelInfo info = new ChannelInfo();
        // The int tag is mapped through ChannelType.typeOfValue rather than stored raw.
        info.setType(ChannelType.typeOfValue(packet.getInt(1)));
        info.setChannelName(packet.getString(2));
        info.setChannelId(packet.getString(3));
        info.setCreateTimestamp(packet.getLong(4));
        info.setExpireTimestamp(packet.getLong(5));
        info.setCreatorAccountId(packet.getString(6));
        info.setChannelExt(packet.getString(7));
        // Any non-zero value marks the channel invalid; for example, 1 and 2 both give true.
        info.setInvalid(packet.getInt(8) != 0);
        return info;
    }

    /**
     * 没有成员字段时返回空列表；JSON 有误时返回出错前解出的成员
     */
    public static ArrayList<MemberInfo> parseMembers(Property packet) {
        ArrayList<MemberInfo> members = new ArrayList<>();
        String json = packet.getString(18);
        // Null or empty JSON returns the empty list without trying to parse.
        if (TextUtils.isEmpty(json)) {
            return members;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // A failure at element i keeps members 0 to i-1; for example, a bad third element
                // leaves two members.
                members.add(parseMember(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Logger.warn(TAG, "parse members failed, json = " + json + " , e = " + e);
        }
        return members;
    }

    public static MemberInfo parseMember(JSONObject item) {
        if (item == null) {
            // Null input gives null, which SignallingEventParser passes on when a join carries no
            // member object.
            return null;
        }
        return new MemberInfo(JsonUtils.getString(item, "1"), JsonUtils.getLong(item, "2"),
                JsonUtils.getLong(item, "3"), JsonUtils.getLong(item, "4"));
    }
}
