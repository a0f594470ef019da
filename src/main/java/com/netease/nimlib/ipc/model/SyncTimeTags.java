/*
 * Maps each sync type to the last time tag stored for it, keyed by the type's integer value.
 * Callers put tags per type and read them back through get or a named getter, each of which is get
 * with one fixed type. Types never stored read as 0, so an empty instance reports 0 for every
 * type.
 */
package com.netease.nimlib.ipc.model;

import com.netease.nimlib.biz.constant.SyncKeys.SyncTagType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地已同步到的各类数据的时间标记，按 {@link SyncTagType} 存取；未记录的为 0（全量同步）
 */
public class SyncTimeTags implements Serializable {

    /**
     * Keyed by type.value(), so types are compared by that integer rather than by identity.
     */
    private final Map<Integer, Long> tags = new HashMap<>();

    public void put(SyncTagType type, long timeTag) {
        // A later put for the same type overwrites the earlier tag.
        tags.put(type.value(), timeTag);
    }

    public long get(SyncTagType type) {
        Long timeTag = tags.get(type.value());
        // Unboxes only when a tag is present. For example, after put(TINFO, 1700),
        // getTeamInfoTimeTag() returns 1700, while getRobotListTimeTag() returns 0 if ROBOT_LIST
        // was never put.
        return timeTag == null ? 0 : timeTag;
    }

    /**
     * Each named getter below maps to exactly one SyncTagType constant. A type without a getter
     * can still be read through get.
     */
    public long getTeamInfoTimeTag() {
        return get(SyncTagType.TINFO);
    }

    public long getSuperTeamInfoTimeTag() {
        return get(SyncTagType.SUPER_TINFO);
    }

    public long getMyTeamListTimeTag() {
        return get(SyncTagType.MY_TLIST);
    }

    public long getMySuperTeamListTimeTag() {
        return get(SyncTagType.MY_SUPER_TLIST);
    }

    public long getFriendListTimeTag() {
        return get(SyncTagType.FREIND_LIST);
    }

    public long getMyInfoTimeTag() {
        return get(SyncTagType.MY_INFO);
    }

    public long getFriendInfoTimeTag() {
        return get(SyncTagType.FRIEND_INFO);
    }

    public long getUnreadMessageTimeTag() {
        return get(SyncTagType.UNREAD_MESSAGE);
    }

    public long getDndPushTimeTag() {
        return get(SyncTagType.DND_PUSH);
    }

    public long getAvChatTimeTag() {
        return get(SyncTagType.AVCHAT);
    }

    public long getRoamingMsgTimeTag() {
        return get(SyncTagType.ROAMING_MSG);
    }

    public long getBlackAndMuteTimeTag() {
        return get(SyncTagType.BLACK_AND_MUTE);
    }

    public long getMsgReadTimeTag() {
        return get(SyncTagType.MSG_READ);
    }

    public long getDonnopPushTimeTag() {
        return get(SyncTagType.DONNOP_PUSH);
    }

    public long getRoamDeleteMsgTimeTag() {
        return get(SyncTagType.ROAM_DELETE_MSG);
    }

    public long getSessionAckListTimeTag() {
        return get(SyncTagType.SESSION_ACK_LIST);
    }

    public long getRobotListTimeTag() {
        return get(SyncTagType.ROBOT_LIST);
    }

    public long getBroadcastMsgTimeTag() {
        return get(SyncTagType.BROADCAST_MSG);
    }

    public long getSignallingMsgTimeTag() {
        return get(SyncTagType.SIGNALLING_MSG);
    }

    public long getSuperTeamSessionAckListTimeTag() {
        return get(SyncTagType.SUPERTEAM_SESSION_ACK_LIST);
    }

    public long getMsgDeleteSelfTimeTag() {
        return get(SyncTagType.MSG_DELETE_SELF);
    }

    public long getStickTopSessionTimeTag() {
        return get(SyncTagType.STICK_TOP_SESSION);
    }

    public long getSessionHistoryMsgsDeleteTimeTag() {
        return get(SyncTagType.SESSION_HISTORY_MSGS_DELETE);
    }

    public long getSuperRoamingMsgTimeTag() {
        return get(SyncTagType.SUPER_ROAMING_MSG);
    }

    public long getRoamSuperTeamDeleteMsgTimeTag() {
        return get(SyncTagType.ROAM_SUPERTEAM_DELETE_MSG);
    }

    public long getP2pTeamModifyMessageTimeTag() {
        return get(SyncTagType.P2P_TEAM_MODIFY_MMESSAGE);
    }

    public long getSuperTeamModifyMessageTimeTag() {
        return get(SyncTagType.SUPERTEAM_MODIFY_MMESSAGE);
    }

    @Override
    public String toString() {
        // Uses the map's own toString, so the output looks like SyncTimeTags{k=v, ...} with
        // integer keys in hash order.
        return "SyncTimeTags" + tags;
    }
}
