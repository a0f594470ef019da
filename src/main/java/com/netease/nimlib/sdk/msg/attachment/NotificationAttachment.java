/*
 * Parses notification-message attachment JSON into a typed object, choosing the subclass from the
 * numeric "id". parse is the only place that sets type and json. toJson returns that original text
 * unchanged whatever send is, so the attachment round-trips exactly.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;

import org.json.JSONObject;

/**
 * 通知消息的附件。附件 JSON 形如 {"id":类型值,"data":{...}}，data 中可带 "ids"（目标帐号）、"id"（单个目标）、
 * "mute"（1 为禁言）与 "tinfo"（群信息，键为字段号）。
 */
public class NotificationAttachment implements MsgAttachment {

    private NotificationType type;

    private String json;

    /**
     * 按类型解析附件：成员变化类通知得到 {@link MemberChangeAttachment}，成员禁言得到 {@link MuteMemberAttachment}，
     * 离开得到 {@link LeaveTeamAttachment}；类型未知或 JSON 无法解析时为 null
     */
    public static NotificationAttachment parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing "id" defaults to -1, which matches no NotificationType, so such input
            // returns null.
            NotificationType type = NotificationType.typeOfValue(object.optInt("id", -1));
            if (type == null) {
                return null;
            }
            // data is null when the key is absent or not an object, and it is passed on as it is
            // to the member-change and mute subclasses.
            JSONObject data = object.optJSONObject("data");
            NotificationAttachment attachment;
            switch (type) {
                case SUPER_TEAM_INVITE:
                case SUPER_TEAM_KICK:
                case SUPER_TEAM_CHANGE_OWNER:
                case SUPER_TEAM_ADD_MANAGER:
                case SUPER_TEAM_REMOVE_MANAGER:
                case SUPER_TEAM_APPLY_PASS:
                case SUPER_TEAM_INVITE_ACCEPT:
                    attachment = new MemberChangeAttachment(data);
                    break;
                case SUPER_TEAM_MUTE_TLIST:
                    attachment = new MuteMemberAttachment(data);
                    break;
                case SUPER_TEAM_LEAVE:
                    attachment = new LeaveTeamAttachment();
                    break;
                default:
                    // Types without a dedicated subclass, such as SUPER_TEAM_UPDATE_T_INFO and
                    // SUPER_TEAM_DISMISS, get the plain base class, which carries only the type
                    // and the raw JSON.
                    attachment = new NotificationAttachment();
                    break;
            }
            attachment.type = type;
            attachment.json = json;
            return attachment;
        } catch (Exception e) {
            // Any exception thrown while parsing or while building the subclass yields null
            // instead of propagating.
            return null;
        }
    }

    public NotificationType getType() {
        return type;
    }

    @Override
    public String toJson(boolean send) {
        return json;
    }
}
