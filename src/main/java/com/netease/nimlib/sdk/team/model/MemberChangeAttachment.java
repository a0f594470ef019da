/*
 * Builds the target account list once in the constructor.
 */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 群成员变化的通知附件（邀请、踢出、转让、管理员变化、入群）：目标帐号取 data 的 "ids"，没有时取 "id"
 */
public class MemberChangeAttachment extends NotificationAttachment {

    /**
     * Initialized before the constructor body runs, so it is empty, never null, when data is null.
     */
    private final ArrayList<String> targets = new ArrayList<>();

    public MemberChangeAttachment(JSONObject data) {
        if (data == null) {
            return;
        }
        JSONArray ids = data.optJSONArray("ids");
        // An empty "ids" array still takes this branch, leaving no targets and never reading "id".
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                targets.add(ids.optString(i));
            }
        } else if (data.has("id")) {
            targets.add(data.optString("id"));
        }
    }

    public ArrayList<String> getTargets() {
        return targets;
    }
}
