/*
 * Turns a team-info JSON object whose keys are field numbers into a Property, so it can be applied
 * like server team info.
 */
package com.netease.nimlib.team;

import com.netease.nimlib.push.packet.property.Property;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 群通知附件中的群信息（JSON，键为字段号）转为群信息 {@link Property}
 */
public class TeamHelper {

    /**
     * 例如 {"1":"123","3":"name"} 得到字段 1、3；键不是数字的项忽略
     */
    public static Property parseTeamInfo(JSONObject json) {
        Property property = new Property();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // Each value is stored in its optString form whatever its JSON type, so a number 5
                // becomes the string "5".
                property.put(Integer.parseInt(key), json.optString(key));
            } catch (NumberFormatException ignored) {
                // 非字段号的键
            }
        }
        return property;
    }
}
