/*
 * Decodes the JSON content of a notification message into a NotificationAttachment2 carrying the
 * notification type, server extension, target account ids, a chat-banned flag and any updated team
 * fields. The top level gives the type, and everything else comes from the nested "data" object.
 * Errors inside that object are caught locally, so the type survives while the extension and the
 * flag are reset. Only a failure outside that block, such as content that is not a JSON object,
 * returns a RawMessageAttachmentImpl of the original string; other message types return null.
 */
package com.netease.nimlib.v2.message.attachment.parser;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageNotificationType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamAgreeMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamInviteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateExtensionMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateInfoMode;
import com.netease.nimlib.v2.message.MessageAttachmentFactory2;
import com.netease.nimlib.v2.message.attachment.NotificationAttachment2;
import com.netease.nimlib.v2.message.attachment.RawMessageAttachmentImpl;
import com.netease.nimlib.v2.team.impl.UpdatedTeamInfoBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationAttachmentParser implements MessageAttachmentFactory2 {

    //通知类型
    private static final String KEY_V2_NOTIFICATION_TYPE = "id";


    private static final String KEY_V2_NOTIFICATION_EXTENSION = "attach";
    private static final String KEY_V2_NOTIFICATION_BODY = "data";

    private static final String KEY_V2_NOTIFICATION_TARGETS_IDS = "ids";
    /**
     * This is the same "id" key name as the top-level type key, but it is read from inside the
     * body, where it holds a single target id.
     */
    private static final String KEY_V2_NOTIFICATION_TARGETS_ID = "id";
    private static final String KEY_V2_NOTIFICATION_MUTE = "mute";
    private static final String KEY_V2_NOTIFICATION_TEAM_INFO = "tinfo";

    @Override
    public V2NIMMessageAttachment createAttachment(V2NIMMessageType messageType, String content) {
        if (messageType != V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            // Stays null when the top-level "id" is missing. A present value that is not a number
            // throws, and the whole content then falls back to raw.
            V2NIMMessageNotificationType type = null;
            if (jsonObject.has(KEY_V2_NOTIFICATION_TYPE)) {
                int intTypeV2 = jsonObject.getInt(KEY_V2_NOTIFICATION_TYPE);
                type = V2NIMMessageNotificationType.typeOfValue(intTypeV2);
            }

            // Targets start as an empty list, not null, so a notification without target ids still
            // yields an empty getTargetIds result.
            List<String> targets = new ArrayList<>();
            String extension = null;
            boolean isChatBanned = false;
            // Remains null unless the body carries a "tinfo" object. The builder itself is passed
            // to NotificationAttachment2 as the updated team info.
            UpdatedTeamInfoBuilder updatedBuilder = null;

            if (jsonObject.has(KEY_V2_NOTIFICATION_BODY)) {
                // Body errors are caught here so that a bad field does not discard the
                // already-parsed type; see the reset in the catch below.
                try {
                    JSONObject body = jsonObject.getJSONObject(KEY_V2_NOTIFICATION_BODY);
                    // A body without "attach" gives an empty extension, whereas content without
                    // "data" leaves it null, so the two cases stay distinguishable.
                    if (body.has(KEY_V2_NOTIFICATION_EXTENSION)) {
                        extension = body.getString(KEY_V2_NOTIFICATION_EXTENSION);
                    } else {
                        extension = "";
                    }
                    // An "ids" array takes precedence, and the single "id" is read only when "ids"
                    // is absent. For example, {"ids":["a","b"],"id":"c"} gives [a, b].
                    if (body.has(KEY_V2_NOTIFICATION_TARGETS_IDS)) {
                        JSONArray idsArray = JsonUtils.getJSONArray(body, KEY_V2_NOTIFICATION_TARGETS_IDS);
                        if (idsArray != null) {
                            for (int i = 0; i < idsArray.length(); ++i) {
                                targets.add(JsonUtils.getStringAt(idsArray, i));
                            }
                        }
                    } else if (body.has(KEY_V2_NOTIFICATION_TARGETS_ID)) {
                        targets.add(JsonUtils.getString(body, KEY_V2_NOTIFICATION_TARGETS_ID));
                    }

                    if (body.has(KEY_V2_NOTIFICATION_MUTE)) {
                        int muteValue = body.getInt(KEY_V2_NOTIFICATION_MUTE);
                        // Only the value 1 sets the flag; 0, 2 or any other number leaves it
                        // false.
                        isChatBanned = muteValue == 1;
                    }
                    if (body.has(KEY_V2_NOTIFICATION_TEAM_INFO)) {
                        // optJSONObject returns null when "tinfo" is not an object. In that case
                        // no builder is created and the team info stays null.
                        JSONObject teamJson = body.optJSONObject(KEY_V2_NOTIFICATION_TEAM_INFO);
                        updatedBuilder = teamJson == null ? null : new UpdatedTeamInfoBuilder();
                        // team fields are keyed by numeric tags
                        if (teamJson != null) {
                            // Each tag that is present is copied to one builder setter, and absent
                            // tags leave that field unset. The int-valued mode tags go through
                            // each mode enum's typeOfValue.
                            if (teamJson.has("3")) {
                                updatedBuilder.setName(teamJson.optString("3"));
                            }
                            if (teamJson.has("6")) {
                                updatedBuilder.setMemberLimit(teamJson.optInt("6"));
                            }
                            if (teamJson.has("14")) {
                                updatedBuilder.setIntro(teamJson.optString("14"));
                            }
                            if (teamJson.has("15")) {
                                updatedBuilder.setAnnouncement(teamJson.optString("15"));
                            }
                            if (teamJson.has("20")) {
                                updatedBuilder.setAvatar(teamJson.optString("20"));
                            }
                            if (teamJson.has("18")) {
                                updatedBuilder.setServerExtension(teamJson.optString("18"));
                            }
                            if (teamJson.has("19")) {
                                updatedBuilder.setCustomerExtension(teamJson.optString("19"));
                            }
                            if (teamJson.has("16")) {
                                int value = teamJson.optInt("16");
                                updatedBuilder.setJoinMode(V2NIMTeamJoinMode.typeOfValue(value));
                            }
                            if (teamJson.has("21")) {
                                int value = teamJson.optInt("21");
                                updatedBuilder.setAgreeMode(V2NIMTeamAgreeMode.typeOfValue(value));
                            }
                            if (teamJson.has("22")) {
                                int value = teamJson.optInt("22");
                                updatedBuilder.setInviteMode(V2NIMTeamInviteMode.typeOfValue(value));
                            }
                            if (teamJson.has("23")) {
                                int value = teamJson.optInt("23");
                                updatedBuilder.setUpdateInfoMode(V2NIMTeamUpdateInfoMode.typeOfValue(value));
                            }
                            if (teamJson.has("24")) {
                                int value = teamJson.optInt("24");
                                updatedBuilder.setUpdateExtensionMode(V2NIMTeamUpdateExtensionMode.typeOfValue(value));
                            }
                            if (teamJson.has("101")) {
                                int value = teamJson.optInt("101");
                                updatedBuilder.setChatBannedMode(V2NIMTeamChatBannedMode.typeOfValue(value));
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.e("V2NIMMessageNotificationAttachmentParser", "parseV2Attachment V2NIM_MESSAGE_TYPE_NOTIFICATION error", e);
                    // Only the extension and the flag are reset here. Ids already added to targets
                    // and team fields already set on the builder are kept, so a body that fails
                    // halfway still yields a partial attachment with the parsed type.
                    extension = null;
                    isChatBanned = false;
                }
            }
            return new NotificationAttachment2(type, extension, targets, isChatBanned, updatedBuilder);

        } catch (Throwable t) {
            Logger.e("V2NIMMessageNotificationAttachmentParser", "parser error", t);
            return new RawMessageAttachmentImpl(content);
        }
    }
}
