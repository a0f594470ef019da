/*
 * Holds one IM conversation as a mutable record, built from server packets, from local messages or
 * from stored JSON, and keeps a version number for each field so that newer data wins. fromPacket
 * reads tagged fields and stamps each one with the packet's version. merge copies a conversation
 * and takes each field from the incoming one only when that field's version is higher, and it
 * fills a ContentValues with the database columns that changed. The last message is kept as a raw
 * JSON property string, a parsed V2NIMLastMessage and a state, and the update methods rewrite
 * these together. toPropertyJson writes that JSON; parseLastMessage or parseRevokedLastMessage
 * read it back into a LastMessageImpl, mostly through buildLastMessage.
 */
package com.netease.nimlib.v2.conversation.impl;

import com.netease.nimlib.push.packet.property.Property;
import android.content.ContentValues;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.friend.FriendAliasHelper;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.report.clock.ClockUtil;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSource;
import com.netease.nimlib.session.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.RevokeType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLastMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRobotConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.AliasManager;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgBuilder;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IM会话V2数据结构
 */
public class ConversationImpl implements V2NIMConversation {
    /**
     * Identity of the conversation: equals and hashCode use only this field. The first call to
     * setConversationId also fills name from it.
     */
    private String conversationId;

    /**
     * Stays unknown until fromPacket, merge or fromV2Message sets it.
     */
    private V2NIMConversationType type = V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;

    private String name;

    private String avatar;

    private boolean mute;

    private boolean stickTop;

    /**
     * May be null when no packet carried tag 4. fromPacket always sets a non-null list, which may
     * be empty, when the tag is present.
     */
    private List<String> groupIds;

    /**
     * The setters turn null into an empty string, so this is non-null unless assigned directly.
     */
    private String localExtension = "";

    private String serverExtension = "";

    /**
     * JSON text stored in the last_message column. lastMessage is parsed from it, and code that
     * replaces one of them also replaces the other.
     */
    private String lastMessageProperty;

    /**
     * Parsed form of lastMessageProperty. copy and merge share this object by reference; they do
     * not rebuild it.
     */
    private V2NIMLastMessage lastMessage;

    /**
     * Used on its own only when lastMessage is null. getLastMessageState otherwise asks
     * lastMessage for its state.
     */
    private V2NIMLastMessageState lastMessageState = V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT;

    private int unreadCount;

    /**
     * For pinned conversations, updateByV2Message adds the fixed offset from applyPinOffset, so
     * these values sort above unpinned ones.
     */
    private long sortOrder;

    private long createTime;

    private long updateTime;

    // 该字段标识当前会话的已读时间戳
    private long lastReadTime;

    /**
     * merge takes this field when its version is newer, but never writes it to the ContentValues.
     */
    private int deleteFlag;

    /**
     * fromV2Message sets this to true. merge copies the incoming value without any version check.
     */
    private boolean isLocal;

    /**
     * Maps a field tag (the same tags fromPacket reads) to the version that last set that field.
     * merge compares these entries one tag at a time to decide which side wins.
     */
    private transient Property fieldVersion = null;

    /**
     * Seeds version 0 for every tag that merge compares, so getLong always finds an entry. A
     * packet field stamped with version 1 or higher then beats a fresh object, but a version of 0
     * does not, because merge uses a strict greater-than test.
     */
    public ConversationImpl() {
        fieldVersion = new Property();
        fieldVersion.put(2, 0L);
        fieldVersion.put(3, 0L);
        fieldVersion.put(4, 0L);
        fieldVersion.put(5, 0L);
        fieldVersion.put(7, 0L);
        fieldVersion.put(8, 0L);
        fieldVersion.put(9, 0L);
        fieldVersion.put(11, 0L);
        fieldVersion.put(12, 0L);
        fieldVersion.put(13, 0L);
        fieldVersion.put(14, 0L);
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public V2NIMConversationType getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public boolean isStickTop() {
        return stickTop;
    }

    @Override
    public List<String> getGroupIds() {
        return groupIds;
    }

    @Override
    public String getLocalExtension() {
        return localExtension;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public V2NIMLastMessage getLastMessage() {
        return lastMessage;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public long getSortOrder() {
        return sortOrder;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public long getLastReadTime() {
        return lastReadTime;
    }

    /**
     * Fills name from the target part of the ID only while name is still null. A later call with
     * another ID therefore keeps the first derived name, and an earlier setName is never
     * overwritten.
     */
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
        if (name == null) {
            name = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        }
    }

    public void setType(V2NIMConversationType type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setStickTop(boolean stickTop) {
        this.stickTop = stickTop;
    }

    public void setGroupIds(List<String> groupIds) {
        this.groupIds = groupIds;
    }

    /**
     * Changes the in-memory list and returns a ContentValues holding only the group_ids column,
     * with the list written as JSON array text by V2ConversationDBHelper. It does not touch
     * fieldVersion.
     */
    public ContentValues updateGroupIds(List<String> groupIds) {
        setGroupIds(groupIds);
        ContentValues values = new ContentValues();
        values.put("group_ids", V2ConversationDBHelper.getInstance().toJsonArray(groupIds));
        return values;
    }

    /**
     * Null is stored as an empty string, so merge's Objects.equals check treats null and "" the
     * same after this setter.
     */
    public void setLocalExtension(String localExtension) {
        if (localExtension == null) {
            this.localExtension = "";
        } else {
            this.localExtension = localExtension;
        }
    }

    /**
     * Same null-to-empty rule as setLocalExtension.
     */
    public void setServerExtension(String serverExtension) {
        if (serverExtension == null) {
            this.serverExtension = "";
        } else {
            this.serverExtension = serverExtension;
        }
    }

    /**
     * The local path takes the stored property and status as they are. The remote path checks them
     * against the cached conversation so that an older server value cannot replace a newer last
     * message.
     */
    public void setLastMessage(String lastMsgProperty, int lastMsgStatusValue, boolean isLocalLastMessage) {
        if (isLocalLastMessage) {
            setLastMessageLocal(lastMsgProperty,lastMsgStatusValue);
        } else {
            setLastMessageFromRemote(lastMsgProperty,lastMsgStatusValue);
        }
    }

    /**
     * Prefers the state carried by the parsed message, because parseLastMessage may switch it to
     * CLIENT_FILL. The field is used only when there is no message.
     */
    public V2NIMLastMessageState getLastMessageState(){
        if (lastMessage != null) {
            return lastMessage.getLastMessageState();
        }
        return lastMessageState;
    }

    /**
     * A revoked status routes to parseRevokedLastMessage, which reads revoke-specific keys; any
     * other status goes to parseLastMessage with that status.
     */
    private void setLastMessageLocal(String lastMsgProperty, int lastMsgStatusValue){
        V2NIMLastMessageState lastMessageStatus = V2NIMLastMessageState.typeOfValue(lastMsgStatusValue);
        if (lastMessageStatus == V2NIMLastMessageState.V2NIM_MESSAGE_STATE_REVOKED) {
            lastMessageProperty = lastMsgProperty;
            lastMessage = parseRevokedLastMessage(lastMessageProperty, conversationId);
        } else {
            lastMessageProperty = lastMsgProperty;
            lastMessage = parseLastMessage(lastMessageProperty, lastMessageStatus);
        }
        // Takes the state from the parsed message when one exists, since parsing may have changed
        // it. When the property is empty and nothing is parsed, the raw status value is kept.
        if (lastMessage != null) {
            lastMessageState = lastMessage.getLastMessageState();
        } else {
            lastMessageState = lastMessageStatus;
        }
    }

    /**
     * Three cases. A CLIENT_FILL status rebuilds the last message from the newest local message. A
     * revoked or a default status first inherits the cached conversation's last message, then
     * replaces it only when the incoming message's createTime is not older. For example, a cached
     * message at 2000 with an incoming message at 1500 keeps the cached one, while an incoming
     * message at 2000 wins because ties go to the incoming side.
     */
    private void setLastMessageFromRemote(String lastMsgProperty, int lastMsgStatusValue){
        V2NIMLastMessageState lastMessageStatus = null;
        // For CLIENT_FILL the incoming property is ignored. Both the JSON and the parsed message
        // come from the local database, and if no local message exists both become null.
        if (lastMsgStatusValue == V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL.getValue()) {
            Logger.info("V2NIMConversation", "setLastMessageFromRemote lastMessageStatus == V2NIM_MESSAGE_STATE_BACKFILL");
            lastMessageStatus = V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL;
            IMMessageImpl message = queryLastMessage(conversationId);
            Logger.info("V2NIMConversation", "setLastMessageFromRemote lastMessage exist == " + (message != null));
            lastMessageProperty = toPropertyJson(message, AccountInfo.getAccount());
            lastMessage = lastMessageFromMessage(message, lastMessageStatus);
            lastMessageState = lastMessageStatus;
        } else {
            // Stays 0 when nothing is cached, so any parsed incoming message with a non-negative
            // createTime is accepted.
            long currentLastMsgTime = 0;
            // The cast assumes that ConversationCache holds ConversationImpl instances. Inheriting
            // the cached fields keeps the newer local value when the incoming one is rejected
            // below.
            ConversationImpl conversationImpl = (ConversationImpl) ConversationCache.getInstance().get(conversationId);
            if (conversationImpl != null) {
                lastMessageProperty = conversationImpl.lastMessageProperty;
                lastMessage = conversationImpl.lastMessage;
                lastMessageState = conversationImpl.lastMessageState;
            }
            if (conversationImpl != null && conversationImpl.getLastMessage() != null && conversationImpl.getLastMessage().getMessageRefer() != null){
                currentLastMsgTime = conversationImpl.getLastMessage().getMessageRefer().getCreateTime();
                Logger.info("V2NIMConversation", "setLastMessageFromRemote currentLastMsgTime = " + currentLastMsgTime);
            }
            // If parsing yields nothing or no refer, the inherited cached values stay unchanged.
            if (lastMsgStatusValue == V2NIMLastMessageState.V2NIM_MESSAGE_STATE_REVOKED.getValue()) {
                LastMessageImpl lastMessage = parseRevokedLastMessage(lastMsgProperty, conversationId);
                if (lastMessage != null && lastMessage.getMessageRefer() != null) {
                    long revokeMsgTime = lastMessage.getMessageRefer().getCreateTime();
                    Logger.info("V2NIMConversation", "setLastMessageFromRemote lastMessageStatus == V2NIM_MESSAGE_STATE_REVOKED revokeMsgTime = " +  revokeMsgTime + " currentLastMsgTime = " + currentLastMsgTime);
                    if (revokeMsgTime >= currentLastMsgTime) {
                        Logger.info("V2NIMConversation", "setLastMessageFromRemote lastMessageStatus == V2NIM_MESSAGE_STATE_REVOKED and revokeMsgTime >= currentLastMsgTime");

                        lastMessageProperty = lastMsgProperty;
                        this.lastMessage = lastMessage;
                        lastMessageState = V2NIMLastMessageState.V2NIM_MESSAGE_STATE_REVOKED;
                    } else {
                        Logger.info("V2NIMConversation", "setLastMessageFromRemote lastMessageStatus == V2NIM_MESSAGE_STATE_REVOKED and revokeMsgTime < currentLastMsgTime");
                    }
                }
            } else {
                // parseLastMessage returns null for an empty property. In that case the last
                // message is cleared whatever the cache holds; it is not compared by time.
                LastMessageImpl latestLastMessage = parseLastMessage(lastMsgProperty, V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT);
                // This branch clears the message even if the cache had a newer one, so an empty
                // server value always wins.
                if (latestLastMessage == null) {
                    lastMessageProperty = lastMsgProperty;
                    lastMessage = null;
                    lastMessageState = V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT;
                } else if (latestLastMessage.getMessageRefer() != null &&
                        latestLastMessage.getMessageRefer().getCreateTime() >= currentLastMsgTime) {
                    Logger.info("V2NIMConversation", "setLastMessageFromRemote lastMessageStatus == V2NIM_MESSAGE_STATE_DEFAULT and lastMsgTime >= currentLastMsgTime");
                    lastMessageProperty = lastMsgProperty;
                    lastMessage = latestLastMessage;
                    lastMessageState = latestLastMessage.getLastMessageState();
                }
            }
        }
    }

    public String getLastMessageProperty() {
        return lastMessageProperty;
    }

    /**
     * Numeric status for the last_message_status column. It falls back to DEFAULT when there is no
     * parsed message, even if the lastMessageState field holds something else.
     */
    public int getLastMessageStatus() {
        if (lastMessage != null) {
            V2NIMLastMessageState lastMessageStatus = lastMessage.getLastMessageState();
            if (lastMessageStatus != null) {
                return lastMessageStatus.getValue();
            }
        }
        return V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT.getValue();
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Returns only the columns that changed. The unread count resets only when it is positive, and
     * the read time only moves forward: with lastReadTime at 5000 and messageTime at 4000 nothing
     * changes, and the result is empty when the count was already 0.
     */
    public ContentValues markRead(long messageTime) {
        ContentValues values = new ContentValues();
        if (unreadCount > 0) {
            setUnreadCount(0);
            values.put("unread_count", 0);
        }
        if (messageTime > lastReadTime) {
            setLastReadTime(messageTime);
            values.put("last_read_time", messageTime);
        }
        return values;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    /**
     * The first parameter is the field tag, not a version. It overwrites the version stored for
     * that tag.
     */
    public void setFieldVersion(int fieldVersion, long version) {
        this.fieldVersion.put(fieldVersion, version);
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    /**
     * True when the stored version for the tag is lower than the given one. For example, stored 3
     * against 5 is stale, and stored 5 against 5 is not.
     */
    public boolean isFieldStale(int fieldId, long version) {
        return fieldVersion.getLong(fieldId) < version;
    }

    @Override
    public String toString() {
        // Only when verbose logging is on does this include the name, avatar, extensions,
        // last-message property and message, and the field versions; otherwise those are left out.
        StringBuilder builder = new StringBuilder("V2NIMConversation{");
        if (Logger.isVerboseEnabled()) {
            builder.append("conversationId='").append(conversationId)
                    .append("', type=").append(type)
                    .append(", name='").append(name)
                    .append("', avatar='").append(avatar)
                    .append("', mute=").append(mute)
                    .append(", stickTop=").append(stickTop)
                    .append(", groupIds=").append(groupIds)
                    .append(", localExtension='").append(localExtension)
                    .append("', serverExtension='").append(serverExtension)
                    .append("', lastMsgProperty='").append(lastMessageProperty)
                    .append("', lastMessage=").append(lastMessage)
                    .append(", unreadCount=").append(unreadCount)
                    .append(", sortOrder=").append(sortOrder)
                    .append(", createTime=").append(createTime)
                    .append(", updateTime=").append(updateTime)
                    .append(", lastReadTime=").append(lastReadTime)
                    .append(", deleteFlag=").append(deleteFlag)
                    .append(", fieldVersion=").append(fieldVersion)
                    .append(", isLocal=").append(isLocal);
        } else {
            builder.append("conversationId='").append(conversationId)
                    .append("', mute=").append(mute)
                    .append(", stickTop=").append(stickTop)
                    .append(", groupIds=").append(groupIds)
                    .append(", unreadCount=").append(unreadCount)
                    .append(", sortOrder=").append(sortOrder)
                    .append(", createTime=").append(createTime)
                    .append(", updateTime=").append(updateTime)
                    .append(", lastReadTime=").append(lastReadTime)
                    .append(", isLocal=").append(isLocal);
        }
        builder.append('}');
        return builder.toString();
    }

    /**
     * Used by merge so that the receiver stays unchanged. groupIds gets a new list, and
     * fieldVersion goes through Property.copy, so version updates on the result are made on that
     * copy.
     */
    public ConversationImpl copy() {
        ConversationImpl conversation = new ConversationImpl();
        conversation.conversationId = this.conversationId;
        conversation.type = this.type;
        conversation.name = this.name;
        conversation.avatar = this.avatar;
        conversation.mute = this.mute;
        conversation.stickTop = this.stickTop;
        conversation.groupIds = this.groupIds == null ? null : new ArrayList<>(this.groupIds);
        conversation.localExtension = this.localExtension;
        conversation.serverExtension = this.serverExtension;
        conversation.lastMessageProperty = this.lastMessageProperty;
        // Shared, not rebuilt: both objects point at the same last-message instance.
        conversation.lastMessage = this.lastMessage;
        conversation.lastMessageState = this.lastMessageState;
        conversation.unreadCount = this.unreadCount;
        conversation.sortOrder = this.sortOrder;
        conversation.createTime = this.createTime;
        conversation.updateTime = this.updateTime;
        conversation.lastReadTime = this.lastReadTime;
        conversation.deleteFlag = this.deleteFlag;
        conversation.fieldVersion = this.fieldVersion == null ? null : this.fieldVersion.copy();
        conversation.isLocal = this.isLocal;
        return conversation;
    }

    /**
     * Every field present in the packet is stamped with the single version from tag 10. Absent
     * fields keep version 0, so merge ignores them. Tag 5 is handled last because
     * setLastMessageFromRemote needs conversationId, which comes from tag 1, for the cache lookup
     * and for revoke parsing; its status comes from tag 6.
     */
    public static ConversationImpl fromPacket(Property reader) {
        if (reader == null) {
            return null;
        }
        // setConversationId is called before any other setter, so the name derived from the ID is
        // in place.
        ConversationImpl conversation = new ConversationImpl();
        // 版本号
        long version = reader.getLong(10);
        // 会话ID
        conversation.setConversationId(reader.getString(1));
        // 会话类型
        if (reader.has(2)) {
            conversation.setType(V2NIMConversationType.typeOfValue(reader.getInteger(2)));
            conversation.setFieldVersion(2, version);
        }
        // 置顶标记
        if (reader.has(8)) {
            conversation.setStickTop(reader.getInteger(8) == 1);
            conversation.setFieldVersion(8, version);
        }
        //群组标签
        if (reader.has(4)) {
            // An empty or missing string yields an empty list. When the JSON is malformed the
            // error is logged, and the list keeps whatever entries were added before the failure.
            String property = reader.getString(4);
            List<String> list = new ArrayList<>();
            if (!TextUtils.isEmpty(property)) {
                try {
                    JSONArray ja = new JSONArray(property) ;
                    for(int i = 0; i < ja.length(); i++) {
                        String value = ja.optString(i);
                        list.add(value);
                    }
                } catch (Throwable e) {
                    Logger.warn("V2NIMConversation", "fromProperty error = " + e) ;
                }
            }
            // Always sets a non-null list when tag 4 is present, even after a parse error.
            conversation.setGroupIds(list);
            conversation.setFieldVersion(4, version);
        }

        // 服务器端扩展
        if (reader.has(3)) {
            conversation.setServerExtension(reader.getString(3));
            conversation.setFieldVersion(3, version);
        }
        // 未读消息数
        if (reader.has(7)) {
            conversation.setUnreadCount(reader.getInteger(7));
            conversation.setFieldVersion(7, version);
        }
        // 排序顺序
        if (reader.has(9)) {
            conversation.setSortOrder(reader.getLong(9));
            conversation.setFieldVersion(9, version);
        }
        // 会话创建时间
        if (reader.has(12)) {
            conversation.setCreateTime(reader.getLong(12));
            conversation.setFieldVersion(12, version);
        }
        // 会话更新时间
        if (reader.has(13)) {
            conversation.setUpdateTime(reader.getLong(13));
            conversation.setFieldVersion(13, version);
        }
        // 会话已读时间戳
        if (reader.has(14)) {
            conversation.setLastReadTime(reader.getLong(14));
            conversation.setFieldVersion(14, version);
        }
        // 删除标记
        if (reader.has(11)) {
            conversation.setDeleteFlag(reader.getInteger(11));
            conversation.setFieldVersion(11, version);
        }

        // 最后一条消息的属性字串
        if (reader.has(5)) {
            // Tag 6 is read alongside tag 5 and is not versioned separately; it travels with the
            // last message.
            conversation.setLastMessage(reader.getString(5), reader.getInteger(6), false);
            conversation.setFieldVersion(5, version);
        }

        return conversation;
    }

    /**
     * Null or empty input gives a new empty list. A null entry yields a null element, because
     * fromPacket returns null for it.
     */
    public static List<V2NIMConversation> fromPackets(List<Property> list) {
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }

        List<V2NIMConversation> result = new ArrayList<>(list.size());
        for (Property reader : list) {
            // Keeps the input order, one result per packet.
            result.add(fromPacket(reader));
        }
        return result;
    }

    /**
     * Returns a copy of this object updated from newData and leaves this object as it was. For
     * each versioned field, a higher incoming version is recorded even when the value is equal;
     * only a differing value writes its column and marks the merge as changed. For example,
     * stickTop false at version 4 merged with true at version 5 writes stick_top=1; the same value
     * at version 5 only moves the version to 5.
     */
    public ConversationImpl merge(ConversationImpl newData, ContentValues values) {
        ConversationImpl result = copy();
        // Early returns leave values exactly as the caller passed them; they are not cleared.
        if (newData == null) {
            return result;
        }

        // Data for a different or empty conversation ID is ignored, so merging never changes a
        // conversation's identity.
        String newConversationId = newData.getConversationId();
        if (TextUtils.isEmpty(newConversationId) || !newConversationId.equals(result.getConversationId())) {
            return result;
        }

        // When the incoming message has update-enabled set to false, a newer version still
        // advances below, but the message itself is not taken. The cast assumes the incoming
        // message is a LastMessageImpl.
        boolean allowUpdate = newData.lastMessage != null
                ? ((LastMessageImpl) newData.lastMessage).isLastMessageUpdateEnabled2()
                : true;

        boolean updateConversation = false;

        // isLocal is not versioned: any difference is taken from newData.
        if (result.isLocal() != newData.isLocal()) {
            result.setLocal(newData.isLocal());
            if (values != null) {
                values.put("is_local", newData.isLocal() ? 1 : 0);
            }
            updateConversation = true;
        }

        // Same pattern for each tag below: compare the versions, record the newer one, then write
        // the column only when the value actually differs.
        if (newData.fieldVersion.getLong(2) > result.fieldVersion.getLong(2)) {
            result.setFieldVersion(2, newData.fieldVersion.getLong(2));
            if (result.getType() != newData.getType()) {
                result.setType(newData.getType());
                if (values != null) {
                    // 会话类型
                    values.put("type", newData.getType().getValue());
                }
                updateConversation = true;
            }
        }

        if (newData.fieldVersion.getLong(3) > result.fieldVersion.getLong(3)) {
            result.setFieldVersion(3, newData.fieldVersion.getLong(3));
            if (!Objects.equals(result.serverExtension, newData.serverExtension)) {
                result.setServerExtension(newData.getServerExtension());
                if (values != null) {
                    // 服务器端扩展
                    values.put("server_extension", newData.getServerExtension());
                }
                updateConversation = true;
            }
        }

        if (newData.fieldVersion.getLong(4) > result.fieldVersion.getLong(4)) {
            result.setFieldVersion(4, newData.fieldVersion.getLong(4));
            if (!Objects.equals(result.getGroupIds(), newData.getGroupIds())) {
                result.setGroupIds(newData.getGroupIds());
                if (values != null) {
                    // 群组标签
                    values.put("group_ids", V2ConversationDBHelper.getInstance().toJsonArray(newData.getGroupIds()));
                }
                updateConversation = true;
            }
        }

        // The last message needs both a newer version and shouldUpdateLastMessage's approval. The
        // version is recorded even when allowUpdate blocks the value, so a later merge at the same
        // version does not apply it.
        if (newData.fieldVersion.getLong(5) > result.fieldVersion.getLong(5)
                && shouldUpdateLastMessage(result, newData)) {
            result.setFieldVersion(5, newData.fieldVersion.getLong(5));
            // Property JSON, parsed message and state are replaced together so that they stay
            // consistent.
            if (allowUpdate && !Objects.equals(result.lastMessage, newData.lastMessage)) {
                result.lastMessageProperty = newData.lastMessageProperty;
                result.lastMessage = newData.lastMessage;
                result.lastMessageState = newData.lastMessageState;
                if (values != null) {
                    // 最后一条消息
                    values.put("last_message", newData.getLastMessageProperty());
                    // 最后一条消息的状态
                    values.put("last_message_status", newData.getLastMessageStatus());
                }
                updateConversation = true;
            }
        }

        if (newData.fieldVersion.getLong(7) > result.fieldVersion.getLong(7)) {
            result.setFieldVersion(7, newData.fieldVersion.getLong(7));
            if (result.getUnreadCount() != newData.getUnreadCount()) {
                result.setUnreadCount(newData.getUnreadCount());
                if (values != null) {
                    // 未读消息数
                    values.put("unread_count", newData.getUnreadCount());
                }
                updateConversation = true;
            }
        }

        if (newData.fieldVersion.getLong(8) > result.fieldVersion.getLong(8)) {
            result.setFieldVersion(8, newData.fieldVersion.getLong(8));
            if (result.isStickTop() != newData.isStickTop()) {
                result.setStickTop(newData.isStickTop());
                if (values != null) {
                    // 置顶标记
                    values.put("stick_top", newData.isStickTop() ? 1 : 0);
                }
                updateConversation = true;
            }
        }

        // Still counts as a change, so a delete-flag-only merge does not clear values at the end.
        if (newData.fieldVersion.getLong(11) > result.fieldVersion.getLong(11)) {
            result.setFieldVersion(11, newData.fieldVersion.getLong(11));
            if (result.getDeleteFlag() != newData.getDeleteFlag()) {
                result.setDeleteFlag(newData.getDeleteFlag());
                // 删除标记不写入 values
                updateConversation = true;
            }
        }

        if (newData.fieldVersion.getLong(12) > result.fieldVersion.getLong(12)) {
            result.setFieldVersion(12, newData.fieldVersion.getLong(12));
            if (result.getCreateTime() != newData.getCreateTime()) {
                result.setCreateTime(newData.getCreateTime());
                if (values != null) {
                    // 会话创建时间
                    values.put("create_time", newData.getCreateTime());
                }
                updateConversation = true;
            }
        }

        if (newData.fieldVersion.getLong(9) > result.fieldVersion.getLong(9)) {
            result.setFieldVersion(9, newData.fieldVersion.getLong(9));
            if (result.getSortOrder() != newData.getSortOrder()) {
                result.setSortOrder(newData.getSortOrder());
                if (values != null) {
                    // 排序顺序
                    values.put("sort_order", newData.getSortOrder());
                }
                updateConversation = true;
            }
        }

        if (newData.fieldVersion.getLong(13) > result.fieldVersion.getLong(13)) {
            result.setFieldVersion(13, newData.fieldVersion.getLong(13));
            if (result.getUpdateTime() != newData.getUpdateTime()) {
                result.setUpdateTime(newData.getUpdateTime());
                if (values != null) {
                    // 会话更新时间
                    values.put("update_time", newData.getUpdateTime());
                }
                updateConversation = true;
            }
        }

        if (newData.fieldVersion.getLong(14) > result.fieldVersion.getLong(14)) {
            result.setFieldVersion(14, newData.fieldVersion.getLong(14));
            if (result.getLastReadTime() != newData.getLastReadTime()) {
                result.setLastReadTime(newData.getLastReadTime());
                if (values != null) {
                    // 会话已读时间
                    values.put("last_read_time", newData.getLastReadTime());
                }
                updateConversation = true;
            }
        }

        // When no field changed, every entry in values is removed, including entries the caller
        // put there before. An empty result therefore means there is nothing to write.
        if (!updateConversation && values != null) {
            values.clear();
        }
        return result;
    }

    /**
     * Decides whether an incoming last message may replace the old one. Any non-default incoming
     * state, a missing old message, or an old message that is not CLIENT_FILL allows the
     * replacement. Only a CLIENT_FILL old message is checked further.
     */
    private boolean shouldUpdateLastMessage(ConversationImpl oldConversation, ConversationImpl newConversation) {
        // Revoked or client-fill incoming states always pass, whatever the times.
        if (newConversation.lastMessageState != V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT) {
            return true;
        }

        V2NIMLastMessage oldLastMessage = oldConversation.lastMessage;
        V2NIMLastMessageState oldLastMessageState = oldConversation.lastMessageState;
        V2NIMLastMessage newLastMessage = newConversation.lastMessage;

        // Nothing to protect, so any incoming value is accepted.
        if (oldLastMessage == null) {
            return true;
        }

        // Only a client-filled old message gets the time and server-ID protection below.
        if (oldLastMessageState != V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL) {
            return true;
        }

        // An empty incoming value clears the old one only when the old one has no refer or already
        // has a server ID. A client-filled message without a server ID is kept.
        if (newLastMessage == null) {
            V2NIMMessageRefer messageRefer = oldLastMessage.getMessageRefer();
            if (messageRefer == null) {
                return true;
            }
            return !TextUtils.isEmpty(messageRefer.getMessageServerId());
        }

        // Both messages exist, so the choice depends on their refers.
        return isUpdateAllowed(oldLastMessage, newLastMessage);
    }

    /**
     * Blocks a replacement only when the old message has no server ID and is newer than the
     * incoming one. For example, old 3000 without a server ID against new 2500 returns false; the
     * same old message with a server ID returns true. A missing refer on either side allows the
     * update.
     */
    private boolean isUpdateAllowed(V2NIMLastMessage oldMessage, V2NIMLastMessage newMessage) {
        V2NIMMessageRefer oldRefer = oldMessage.getMessageRefer();
        V2NIMMessageRefer newRefer = newMessage.getMessageRefer();
        if (oldRefer == null || newRefer == null) {
            return true;
        }
        long oldTime = oldRefer.getCreateTime();
        long newTime = newRefer.getCreateTime();
        // The conversationId in the log is this object's field, the conversation merge was called
        // on.
        if (TextUtils.isEmpty(oldRefer.getMessageServerId()) && oldTime > newTime) {
            Logger.debug("V2NIMConversation", String.format(Locale.getDefault(),
                    "updateLastMessage: 跳过更新，旧消息时间(%d) > 新消息时间(%d), conversationId = %s",
                    oldTime, newTime, conversationId
            ));
            return false;
        }
        return true;
    }

    /**
     * Turns stored JSON into a LastMessageImpl. The send-status flag is removed first, and each
     * key that parses as an integer becomes a Property tag holding the value as a string ("7"
     * becomes tag 7); other keys are dropped. A JSON error is logged and the build still proceeds
     * with any tags already copied. Empty input returns null.
     */
    public static LastMessageImpl parseLastMessage(String lastMsgPropertyStr, V2NIMLastMessageState lastMessageStatus) {
        if (TextUtils.isEmpty(lastMsgPropertyStr)) {
            return null;
        }
        Property packetReader = new Property();
        Boolean lastMsgSendStatus = null;
        try {
            JSONObject jo = new JSONObject(lastMsgPropertyStr);
            // toPropertyJson writes this key only for outgoing messages. Removing it keeps it out
            // of the tag loop, where its non-numeric key would be dropped anyway.
            if (jo.has("last_message_send_status")) {
                Object lastMessageSendResult = jo.remove("last_message_send_status");
                if (lastMessageSendResult != null) {
                    lastMsgSendStatus = (Boolean) lastMessageSendResult;
                }
            }

            // 数字键的属性写入 packetReader
            Iterator<String> iterator = jo.keys();
            // getString returns the text form of each value, so numbers and nested JSON reach the
            // Property as strings.
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jo.getString(key);
                Integer keyInt = parseIntOrNull(key);
                if (keyInt != null) {
                    packetReader.put(keyInt.intValue(), value);
                }
            }
        } catch (Throwable e) {
            Logger.error("V2NIMConversation", "getLastMessageFromProperty error,msgPropertyStr = " + lastMsgPropertyStr, e);
        }
        // The message is rebuilt for the current account, with an unknown source.
        IMMessageImpl imMessageImpl = MsgBuilder.build(packetReader, AccountInfo.getAccount(), V2NIMMessageSource.V2NIM_MESSAGE_SOURCE_UNKNOWN);
        MessageImpl messageImpl = MessageConverter.toV2Message(imMessageImpl);
        LastMessageImpl lastMessage = buildLastMessage(messageImpl);
        if (lastMessage != null) {
            // A message with history disabled is always marked CLIENT_FILL, whatever status the
            // caller gave.
            V2NIMLastMessageState lastMessageState = !messageImpl.getMessageConfig().isHistoryEnabled() ? V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL : lastMessageStatus;
            lastMessage.setLastMessageState(lastMessageState);
            // An explicit flag wins: true means succeeded, false means failed. Without the flag,
            // outgoing messages count as succeeded and incoming ones get no sending state.
            if (lastMsgSendStatus != null) {
                lastMessage.setSendingState(lastMsgSendStatus ? V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED : V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
            } else {
                lastMessage.setSendingState(messageImpl.getDirect() == MsgDirectionEnum.Out ? V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED : null);
            }
        }
        return lastMessage;
    }

    /**
     * Builds a last message from a database message and applies the given state. Null input gives
     * null.
     */
    public static LastMessageImpl lastMessageFromMessage(IMMessageImpl baseMessage, V2NIMLastMessageState lastMessageStatus) {
        if (baseMessage == null) {
            return null;
        }

        MessageImpl messageImpl = MessageConverter.toV2Message(baseMessage);
        LastMessageImpl lastMessage = buildLastMessage(messageImpl);
        if (lastMessage != null) {
            lastMessage.setLastMessageState(lastMessageStatus);
            // Outgoing messages keep their real sending state; incoming ones keep whatever
            // buildLastMessage set, which is nothing.
            if (messageImpl.getDirect() == MsgDirectionEnum.Out) {
                lastMessage.setSendingState(messageImpl.getSendingState());
            }
        }
        return lastMessage;
    }

    /**
     * Copies the message fields into a fresh LastMessageImpl with DEFAULT state; callers set the
     * final state. The refer uses the message's V1 server ID. The sender name is empty for
     * notifications and for the current account's own messages; otherwise it is the friend alias,
     * then the nick from AliasManager, then the message's own nick.
     */
    private static LastMessageImpl buildLastMessage(MessageImpl msgImpl) {
        if (msgImpl == null) {
            return null;
        }
        LastMessageImpl lastMessage = new LastMessageImpl(V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT);
        // Only outgoing messages carry a sending state.
        if (msgImpl.getDirect() == MsgDirectionEnum.Out) {
            lastMessage.setSendingState(msgImpl.getSendingState());
        }
        // This flag is what merge later reads through isLastMessageUpdateEnabled2 to allow or
        // block a replacement.
        lastMessage.setLastMessageUpdateEnabled(msgImpl.getMessageConfig().isLastMessageUpdateEnabled());
        MessageReferImpl messageRefer = new MessageReferImpl(
                msgImpl.getSenderId(), msgImpl.getReceiverId(), msgImpl.getMessageClientId(), msgImpl.getServerIdV1(),
                msgImpl.getConversationType(), msgImpl.getSessionId(), msgImpl.getCreateTime());
        lastMessage.setMessageRefer(messageRefer);
        lastMessage.setMessageType(msgImpl.getMessageType());
        lastMessage.setSubType(msgImpl.getSubType());
        lastMessage.setText(msgImpl.getText());
        lastMessage.setAttachment(msgImpl.getAttachment());
        lastMessage.setServerExtension(msgImpl.getServerExtension());
        lastMessage.setCallbackExtension(msgImpl.getCallbackExtension());
        lastMessage.setMsgFromNick(msgImpl.getFromNick());
        if (msgImpl.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) {
            lastMessage.setSenderName("");
        } else {
            // Each fallback is used only when the previous source gave an empty name.
            if (!Objects.equals(AccountInfo.getAccount(), messageRefer.getSenderId())) {
                String senderName = FriendAliasHelper.getAlias(messageRefer.getSenderId());
                if (TextUtils.isEmpty(senderName)) {
                    senderName = AliasManager.getInstance().getSenderNick(messageRefer.getSessionId(), messageRefer.getConversationTypeV1(), messageRefer.getSenderId());
                }
                if (TextUtils.isEmpty(senderName)) {
                    senderName = msgImpl.getFromNick();
                }
                lastMessage.setSenderName(senderName);
            } else {
                lastMessage.setSenderName("");
            }
        }
        return lastMessage;
    }

    /**
     * Builds a revoked last message from revoke JSON. The conversation type and session come from
     * conversationId, not from the JSON. On a parse error it logs and returns the partly filled
     * object with REVOKED state; it returns null only for empty input.
     */
    public static LastMessageImpl parseRevokedLastMessage(String propertyStr, String conversationId) {
        if (TextUtils.isEmpty(propertyStr)) {
            return null;
        }
        LastMessageImpl lastMessage = new LastMessageImpl(V2NIMLastMessageState.V2NIM_MESSAGE_STATE_REVOKED);
        try {
            JSONObject jo = new JSONObject(propertyStr);
            // Missing keys give 0 or an empty string through optLong, optInt and optString, so
            // absent fields do not throw.
            long createTime = jo.optLong("14");
            int revokeTypeV1 = jo.optInt("1"); // RevokeType
            String revokeReceiverId = jo.optString("2");
            String revokeSenderId = jo.optString("3");
            String revokeReason = jo.optString("4");
            String revokeText = jo.optString("5");
            long revokeMessageTimetag = parseLongOrZero(jo.optString("11"));
            String messageClientId = jo.optString("10");
            String revokeAccount = jo.optString("16");
            // When key 16 is empty, the revoking account falls back to the sender from key 3.
            if (TextUtils.isEmpty(revokeAccount)) {
                revokeAccount = revokeSenderId;
            }
            String revokeCallbackExtension = jo.optString("22");
            // A malformed conversationId gives whatever type and target V2NIMConversationIdUtil
            // returns for it.
            V2NIMConversationType convType = V2NIMConversationIdUtil.conversationType(conversationId);
            String sessionId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
            MessageReferImpl messageRefer = new MessageReferImpl(
                    revokeSenderId, revokeReceiverId, messageClientId, revokeMessageTimetag,
                    convType, sessionId, createTime);
            lastMessage.setMessageRefer(messageRefer);
            lastMessage.setMessageType(V2NIMMessageType.V2NIM_MESSAGE_TYPE_INVALID);
            lastMessage.setRevokeAccountId(revokeAccount);
            lastMessage.setRevokeType(MessageConverter.toRevokeType(RevokeType.typeOfValue(revokeTypeV1)));
            lastMessage.setText(revokeReason);
            lastMessage.setServerExtension(revokeText);
            lastMessage.setCallbackExtension(revokeCallbackExtension);
            // Own revokes get an empty name. Others try the friend alias, then the AliasManager
            // nick, with no further fallback.
            if (!Objects.equals(AccountInfo.getAccount(), revokeAccount)) {
                String senderName = FriendAliasHelper.getAlias(revokeAccount);
                if (TextUtils.isEmpty(senderName)) {
                    senderName = AliasManager.getInstance().getAccountNick(messageRefer.getSessionId(), messageRefer.getConversationTypeV1(), revokeAccount);
                }
                lastMessage.setSenderName(senderName);
            } else {
                lastMessage.setSenderName("");
            }
            Logger.debug("V2NIMConversation", "getRevokeLastMessageFromProperty message = " + lastMessage);
        } catch (Throwable e) {
            Logger.error("V2NIMConversation", "getRevokeLastMessageFromProperty error,propertyStr = " + propertyStr, e);
        }
        return lastMessage;
    }

    /**
     * Returns null for an empty ID or for a conversation type that has no V1 session type.
     * Otherwise it returns the newest message stored for that session.
     */
    public static IMMessageImpl queryLastMessage(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        V2NIMConversationType type = V2NIMConversationIdUtil.conversationType(conversationId);
        // The V1 session type is required because the message database is keyed by it.
        SessionTypeEnum sessionType = V2NIMConversationIdUtil.sessionTypeV1(type);
        if (sessionType == null) {
            return null;
        }
        String sessionId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        return MsgDBHelper.queryLatestSessionUpdateMessage(sessionId, sessionType.getValue());
    }

    /**
     * Builds a new local conversation from a single message. The last message is marked
     * CLIENT_FILL, and the sort order, create time and update time all equal the message time. The
     * sort order never gets the pin offset, because a new conversation is not pinned.
     */
    public static ConversationImpl fromV2Message(MessageImpl messageImpl) {
        if (messageImpl == null) {
            return null;
        }
        ConversationImpl conversation = new ConversationImpl();
        conversation.setConversationId(messageImpl.getConversationId());
        conversation.setType(messageImpl.getConversationType());
        LastMessageImpl lastMessageImpl = buildLastMessage(messageImpl);
        // The returned LastMessageImpl is used without a null check.
        lastMessageImpl.setLastMessageState(V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL);
        conversation.lastMessage = lastMessageImpl;
        conversation.lastMessageState = V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL;
        conversation.lastMessageProperty = toPropertyJson(messageImpl, AccountInfo.getAccount());
        // Unpinned, so the sort order equals the message createTime.
        conversation.setSortOrder(applyPinOffset(false, messageImpl.getCreateTime()));
        conversation.setCreateTime(messageImpl.getCreateTime());
        conversation.setUpdateTime(messageImpl.getCreateTime());
        conversation.setLocal(true);
        return conversation;
    }

    /**
     * Replaces the last message with one built from the given message, unless it equals the
     * current one, in which case nothing changes and values stays untouched. On a change,
     * updateTime comes from the server clock and the sort order from the message time plus the pin
     * offset.
     */
    public void updateByV2Message(MessageImpl message, V2NIMLastMessageState lastMessageStatus, ContentValues values) {
        if (message != null) {
            LastMessageImpl newLastMessage = buildLastMessage(message);
            newLastMessage.setLastMessageState(lastMessageStatus);
            // Equality between LastMessageImpl objects decides this early return, so re-sending an
            // equal message does not bump updateTime or sortOrder.
            if (!newLastMessage.equals(lastMessage)) {
                lastMessage = newLastMessage;
                lastMessageState = lastMessageStatus;
                lastMessageProperty = toPropertyJson(message, AccountInfo.getAccount());
            } else {
                return;
            }
            // updateTime uses the server clock, while sortOrder uses the message's own createTime.
            updateTime = ClockUtil.getServerTime();
            Logger.debug("V2NIMConversation", "updateConversationByV2Message conversationId = " + conversationId + " updateTime = " + updateTime +
                    "message.getCreateTime() = " + message.getCreateTime());
            // For example, a pinned conversation with a message at 1700000000000 gets sortOrder
            // 1001700000000000; unpinned, it stays 1700000000000.
            setSortOrder(applyPinOffset(isStickTop(), message.getCreateTime()));
            if (values != null) {
                values.put("last_message", lastMessageProperty);
                values.put("sort_order", getSortOrder());
                values.put("last_message_status", lastMessageStatus.getValue());
                values.put("update_time", updateTime);
            }
        }
    }

    /**
     * Rebuilds the last message from the newest stored message of the given ID and marks it
     * CLIENT_FILL. It queries by the parameter, not the field. If no message is found, the
     * property and message become null but the state stays CLIENT_FILL. Values are always written.
     */
    public void updateByConversationId(String conversationId, ContentValues values) {
        IMMessageImpl lastMessageImpl = queryLastMessage(conversationId);
        // The JSON here comes from MessageBuilder.convertMessageToJson, not from toPropertyJson.
        lastMessageProperty = MessageBuilder.convertMessageToJson(lastMessageImpl);
        lastMessage = lastMessageFromMessage(lastMessageImpl, V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL);
        lastMessageState = V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL;
        updateTime = ClockUtil.getServerTime();
        if (values != null) {
            values.put("last_message", lastMessageProperty);
            values.put("last_message_status", V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL.getValue());
            values.put("update_time", updateTime);
        }
    }

    /**
     * Always marks the state REVOKED and stamps updateTime. If the property cannot be parsed,
     * lastMessage becomes null or partly filled.
     */
    public void updateRevokedLastMessage(String conversationId, String updateMessageProperty, ContentValues values) {
        lastMessageProperty = updateMessageProperty;
        lastMessage = parseRevokedLastMessage(updateMessageProperty, conversationId);
        lastMessageState = V2NIMLastMessageState.V2NIM_MESSAGE_STATE_REVOKED;
        updateTime = ClockUtil.getServerTime();
        if (values != null) {
            values.put("last_message", updateMessageProperty);
            values.put("last_message_status", V2NIMLastMessageState.V2NIM_MESSAGE_STATE_REVOKED.getValue());
            values.put("update_time", updateTime);
        }
    }

    /**
     * Besides removing the last message, this resets the unread count and sets both the read time
     * and the update time to the same server time, so everything up to now counts as read.
     */
    public void clearLastMessage(ContentValues values) {
        lastMessageProperty = null;
        lastMessage = null;
        lastMessageState = V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT;
        unreadCount = 0;
        // One clock reading feeds both fields, so they are equal afterwards.
        lastReadTime = updateTime = ClockUtil.getServerTime();
        if (values != null) {
            values.put("last_message", (String) null);
            values.put("last_message_status", V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT.getValue());
            values.put("unread_count", 0);
            values.put("update_time", updateTime);
            values.put("last_read_time", lastReadTime);
        }
    }

    /**
     * Converts to the V2 model first so that a single serializer handles both input types. Null
     * input gives null.
     */
    private static String toPropertyJson(IMMessageImpl messageImpl, String myAccount) {
        if (messageImpl == null) {
            return null;
        }
        MessageImpl msgImpl = MessageConverter.toV2Message(messageImpl);
        return toPropertyJson(msgImpl, myAccount);
    }

    /**
     * Serializes a message into numeric-keyed JSON that parseLastMessage later reads back as
     * Property tags. Optional keys are written only when they are non-empty. Any exception returns
     * null, so the stored property becomes null rather than partial.
     */
    private static String toPropertyJson(MessageImpl messageImpl, String myAccount) {
        if (messageImpl == null) {
            return null;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("0", messageImpl.getConversationTypeV1().getValue());
            jo.put("1", messageImpl.getSessionId());
            jo.put("2", messageImpl.getSenderId());
            jo.put("4", messageImpl.getFromDeviceId());
            // The client ID is added only when the session ID equals the current account.
            if (messageImpl.getSessionId().equals(myAccount)) {
                jo.put("5", SdkConfig.getClientId());
            }
            String avatar = messageImpl.getFromAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                jo.put("6", avatar);
            }
            jo.put("7", messageImpl.getCreateTime());
            jo.put("8", messageImpl.getMessageTypeV1().getValue());
            String text = messageImpl.getText();
            if (!TextUtils.isEmpty(text)) {
                jo.put("9", text);
            }
            String json = messageImpl.getAttachmentText();
            if (!TextUtils.isEmpty(json)) {
                jo.put("10", json);
            }
            jo.put("11", messageImpl.getMessageClientId());
            jo.put("12", messageImpl.getMessageServerId());
            String json2 = messageImpl.getServerExtension();
            if (!TextUtils.isEmpty(json2)) {
                jo.put("15", json2);
            }
            // Push content, payload and the nick flag are written only when push is enabled.
            if (messageImpl.getPushConfig().isPushEnabled()) {
                jo.put("107", 1);
                if (!TextUtils.isEmpty(messageImpl.getPushConfig().getPushContent())) {
                    jo.put("17", messageImpl.getPushConfig().getPushContent());
                }
                if (!TextUtils.isEmpty(messageImpl.getPushConfig().getPushPayload())) {
                    jo.put("16", messageImpl.getPushConfig().getPushPayload());
                }
                jo.put("110",  messageImpl.getPushConfig().isPushNickEnabled() ? 1 : 0);
            } else {
                jo.put("107", 0);
            }
            jo.put("20", messageImpl.getPushConfig().isForcePush() ? 1 : 0);
            if (!TextUtils.isEmpty(messageImpl.getPushConfig().getForcePushContent())) {
                jo.put("19", messageImpl.getPushConfig().getForcePushContent());
            }
            List<String> forcePushAccountIds = messageImpl.getPushConfig().getForcePushAccountIds();
            // A null account list is written as the fixed marker literal; otherwise the accounts
            // are encoded by ExtensionCodec.
            jo.put("18", forcePushAccountIds == null ? "#%@all@%#" : ExtensionCodec.encodeAccountList(forcePushAccountIds));

            // All antispam keys are skipped when the config is null.
            if (messageImpl.getAntispamConfig() != null) {
                if (messageImpl.getAntispamConfig().isAntispamEnabled()) {
                    jo.put("25", 1);
                    if (!TextUtils.isEmpty(messageImpl.getAntispamConfig().getAntispamCustomMessage())) {
                        jo.put("21", 1);
                        jo.put("22", messageImpl.getAntispamConfig().getAntispamCustomMessage());
                    } else {
                        jo.put("21", 0);
                    }
                    if (!TextUtils.isEmpty(messageImpl.getAntispamConfig().getAntispamBusinessId())) {
                        jo.put("23", messageImpl.getAntispamConfig().getAntispamBusinessId());
                    }
                } else {
                    jo.put("25", 0);
                }
                if (messageImpl.getAntispamConfig() != null) {
                    jo.put("42", messageImpl.getAntispamConfig().getAntispamCheating());
                }
                jo.put("44", messageImpl.getAntispamConfig().getAntispamExtension());
            }

            jo.put("106", messageImpl.isRouteEnabled() ? 1 : 0);
            jo.put("109", messageImpl.getMessageConfig().isUnreadEnabled() ? 1 : 0);
            jo.put("28", messageImpl.getMessageConfig().isLastMessageUpdateEnabled() ? 1 : 0);
            V2NIMMessageRefer threadReply = messageImpl.getThreadReply();
            if (threadReply != null) {
                jo.put("29", threadReply.getSenderId());
                jo.put("30", threadReply.getReceiverId());
                jo.put("31", threadReply.getCreateTime());
                jo.put("32", threadReply.getMessageServerId());
                jo.put("33", threadReply.getMessageClientId());
            }
            V2NIMMessageRefer threadRoot = messageImpl.getThreadRoot();
            if (threadRoot != null) {
                jo.put("34", threadRoot.getSenderId());
                jo.put("35", threadRoot.getReceiverId());
                jo.put("36", threadRoot.getCreateTime());
                jo.put("37", threadRoot.getMessageServerId());
                jo.put("38", threadRoot.getMessageClientId());
            }
            jo.put("39", messageImpl.isDeleted() ? 1 : 0);
            String callbackExtension = messageImpl.getCallbackExtension();
            if (!TextUtils.isEmpty(callbackExtension)) {
                jo.put("40", callbackExtension);
            }
            int subType = messageImpl.getSubType();
            if (subType > 0) {
                jo.put("41", subType);
            }
            String env = messageImpl.getEnv();
            if (!TextUtils.isEmpty(env)) {
                jo.put("43", env);
            }
            if (messageImpl.getTimeConsumingStatistics() != null) {
                jo.put("46", messageImpl.getTimeConsumingStatistics().toJson().toString());
            }
            V2NIMMessageRobotConfig robotConfig = messageImpl.getRobotConfig();
            if (robotConfig != null) {
                jo.put("47", robotConfig.getFunction());
                jo.put("48", robotConfig.getTopic());
                jo.put("49", robotConfig.getCustomContent());
                jo.put("50", robotConfig.getAccountId());
            }
            // Outgoing messages get a boolean that is true only when sending succeeded.
            // parseLastMessage removes it and maps it back to a sending state.
            if (messageImpl.getDirect() == MsgDirectionEnum.Out) {
                jo.put("last_message_send_status", messageImpl.getSendingState() == V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED);
            }
        } catch (Throwable ignored) {
            // Any failure while building returns null; it never returns half-built JSON.
            return null;
        }
        return jo.toString();
    }

    /**
     * For example, "7" gives 7, while "last" or an empty string gives null, which makes
     * parseLastMessage skip the key.
     */
    private static Integer parseIntOrNull(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * For example, "12345" gives 12345, while an empty, null or non-numeric string gives 0.
     */
    private static long parseLongOrZero(String value) {
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Compares only conversationId, so two snapshots of the same conversation with different data,
     * such as a copy and its original, are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConversationImpl)) return false;
        ConversationImpl that = (ConversationImpl) o;
        // Objects.equals makes two null IDs equal.
        return Objects.equals(this.conversationId, that.conversationId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.conversationId);
    }

    // 置顶会话的排序值加上固定偏移
    private static long applyPinOffset(boolean isStickTop,long sortOrder){
        // For example, 1700000000000 becomes 1001700000000000 when pinned. Pinned conversations
        // therefore sort above unpinned ones as long as unpinned sort values stay below the
        // offset.
        return  isStickTop ? sortOrder + 1000000000000000L:sortOrder;
    }

}
