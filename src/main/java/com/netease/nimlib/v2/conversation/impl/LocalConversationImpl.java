/*
 * Holds a locally stored conversation built from a RecentContactRequest session record plus its
 * last message. fillFromSession copies the session fields, and the last message is wrapped in a
 * LastMessageImpl. When the given message's client id differs from the session's recent message
 * id, the latest session-updating message is fetched through MsgDBHelper instead.
 * updateSessionAndMessage refreshes the session fields before the last message, because the match
 * check reads the recent message id they set. Equality and hashing use only the conversation id.
 */
package com.netease.nimlib.v2.conversation.impl;

import android.util.Pair;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLastMessage;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactRequest;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import java.util.Objects;

public class LocalConversationImpl implements V2NIMLocalConversation {

    private String conversationId;

    /**
     * Starts as UNKNOWN; the RecentContactRequest constructor derives it from the session type.
     */
    private V2NIMConversationType type = V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;

    private String name;

    private String avatar;

    private boolean mute;

    private boolean stickTop;

    /**
     * Never null, because it starts empty and setLocalExtension maps null to empty.
     */
    private String localExtension = "";

    private V2NIMLastMessage lastMessage;

    private int unreadCount;

    private long sortOrder;

    private long createTime;

    private long updateTime;

    /**
     * Stays DEFAULT, since only the initializer and the request constructor assign it. It is
     * passed to every LastMessageImpl this class builds or refreshes.
     */
    private V2NIMLastMessageState lastMessageState = V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT;

    /**
     * Client id of the session's recent message, copied in fillFromSession; updateLastMessage
     * compares incoming messages against it.
     */
    private String recentMessageId;

    /**
     * False until setDataComplete is called; no code in this class sets it.
     */
    private boolean dataComplete = false;

    public LocalConversationImpl() {
    }

    /**
     * The id must be set before fillFromSession, which looks up stick-top state by this id.
     * Setting it also defaults the name to the target id.
     */
    public LocalConversationImpl(RecentContactRequest recentContactRequest) {
        setConversationId(V2NIMConversationIdUtil.conversationId(recentContactRequest.getContactId(),
                recentContactRequest.getSessionType()));
        this.type = V2NIMConversationIdUtil.conversationType(recentContactRequest.getSessionType());
        this.lastMessageState = V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT;
        fillFromSession(recentContactRequest);
    }

    public LocalConversationImpl(RecentContactRequest recentContactRequest, IMMessageImpl lastMessage) {
        this(recentContactRequest);
        if (lastMessage != null) {
            // If the passed message is the session's recent one, it is wrapped directly. Otherwise
            // the database is asked for the latest session-updating message of this contact and
            // session type. A null message leaves lastMessage null.
            if (Objects.equals(recentContactRequest.getRecentMessageId(), lastMessage.getMessageClientId())) {
                this.lastMessage = new LastMessageImpl(lastMessageState, lastMessage);
            } else {
                IMMessageImpl latest = MsgDBHelper.queryLatestSessionUpdateMessage(recentContactRequest.getContactId(), recentContactRequest.getSessionType().getValue());
                this.lastMessage = new LastMessageImpl(lastMessageState, latest);
            }
        }
    }

    /**
     * Same steps for a V2 MessageImpl, but the database fallback still returns a V1 message and
     * uses the V1 constructor.
     */
    public LocalConversationImpl(RecentContactRequest recentContactRequest, MessageImpl lastMessage) {
        this(recentContactRequest);
        if (lastMessage != null) {
            if (Objects.equals(recentContactRequest.getRecentMessageId(), lastMessage.getMessageClientId())) {
                this.lastMessage = new LastMessageImpl(lastMessageState, lastMessage);
            } else {
                IMMessageImpl latest = MsgDBHelper.queryLatestSessionUpdateMessage(recentContactRequest.getContactId(), recentContactRequest.getSessionType().getValue());
                this.lastMessage = new LastMessageImpl(lastMessageState, latest);
            }
        }
    }

    /**
     * Order matters: fillFromSession refreshes recentMessageId, and updateLastMessage then
     * compares against that new value.
     */
    public void updateSessionAndMessage(RecentContactRequest recentContactRequest, IMMessageImpl message) {
        fillFromSession(recentContactRequest);
        updateLastMessage(message);
    }

    public void updateSessionAndMessage(RecentContactRequest recentContactRequest, MessageImpl message) {
        fillFromSession(recentContactRequest);
        updateLastMessage(message);
    }

    private void fillFromSession(RecentContactRequest recentContactRequest) {
        // stickTop comes from the local conversation cache rather than from the request.
        this.stickTop = V2LocalConversationCacheHelper.getInstance().isStickTop(conversationId);
        setLocalExtension(recentContactRequest.getLocalExtension());
        this.unreadCount = recentContactRequest.getUnreadCount();
        this.sortOrder = recentContactRequest.getSortOrder();
        this.createTime = recentContactRequest.getCreateTime();
        this.updateTime = recentContactRequest.getUpdateTime();
        this.recentMessageId = recentContactRequest.getRecentMessageId();
    }

    public void updateLastMessage(IMMessageImpl message) {
        // A null message clears lastMessage. A message matching recentMessageId refreshes the
        // existing LastMessageImpl in place, or creates one if there is none.
        if (message != null) {
            if (Objects.equals(recentMessageId, message.getMessageClientId())) {
                if (this.lastMessage instanceof LastMessageImpl) {
                    ((LastMessageImpl) this.lastMessage).updateWithMessageImpl(lastMessageState, message);
                } else {
                    this.lastMessage = new LastMessageImpl(lastMessageState, message);
                }
            } else {
                // On a mismatch, the conversation id is split into contact id and session type to
                // query the latest session-updating message. If the id cannot be parsed,
                // lastMessage is left unchanged.
                Logger.info("V2NIMLocalConversation", "update lastMessage not match");
                Pair<String, SessionTypeEnum> provider = V2NIMConversationIdUtil.parseConversationId(this.conversationId);
                if (provider == null) {
                    return;
                }
                if (this.lastMessage instanceof LastMessageImpl) {
                    IMMessageImpl latest = MsgDBHelper.queryLatestSessionUpdateMessage(provider.first, provider.second.getValue());
                    ((LastMessageImpl) this.lastMessage).updateWithMessageImpl(lastMessageState, latest);
                } else {
                    IMMessageImpl latest = MsgDBHelper.queryLatestSessionUpdateMessage(provider.first, provider.second.getValue());
                    this.lastMessage = new LastMessageImpl(lastMessageState, latest);
                }
            }
        } else {
            this.lastMessage = null;
        }
    }

    /**
     * For a V2 message, a match updates through updateWithMessage. The database fallback returns a
     * V1 message, so that path goes through updateWithMessageImpl.
     */
    public void updateLastMessage(MessageImpl message) {
        if (message != null) {
            if (Objects.equals(recentMessageId, message.getMessageClientId())) {
                if (this.lastMessage instanceof LastMessageImpl) {
                    ((LastMessageImpl) this.lastMessage).updateWithMessage(lastMessageState, message);
                } else {
                    this.lastMessage = new LastMessageImpl(lastMessageState, message);
                }
            } else {
                Logger.info("V2NIMLocalConversation", "update lastMessage not match");
                Pair<String, SessionTypeEnum> provider = V2NIMConversationIdUtil.parseConversationId(this.conversationId);
                if (provider == null) {
                    return;
                }
                if (this.lastMessage instanceof LastMessageImpl) {
                    IMMessageImpl latest = MsgDBHelper.queryLatestSessionUpdateMessage(provider.first, provider.second.getValue());
                    ((LastMessageImpl) this.lastMessage).updateWithMessageImpl(lastMessageState, latest);
                } else {
                    IMMessageImpl latest = MsgDBHelper.queryLatestSessionUpdateMessage(provider.first, provider.second.getValue());
                    this.lastMessage = new LastMessageImpl(lastMessageState, latest);
                }
            }
        } else {
            this.lastMessage = null;
        }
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
    public String getLocalExtension() {
        return localExtension;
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

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
        // The name falls back to the target id only while no name is set, so an earlier setName
        // survives a later id change.
        if (name == null) {
            name = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        }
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

    public void setLocalExtension(String localExtension) {
        if (localExtension == null) {
            this.localExtension = "";
        } else {
            this.localExtension = localExtension;
        }
    }

    public boolean isDataComplete() {
        return dataComplete;
    }

    public void setDataComplete(boolean dataComplete) {
        this.dataComplete = dataComplete;
    }

    public String getRecentMessageId() {
        return recentMessageId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("V2NIMLocalConversation{");
        // Verbose logging prints every field, including the last message. Otherwise type, name,
        // avatar, local extension, last message and the completeness flag are omitted.
        if (Logger.isVerboseLogEnabled()) {
            sb.append("conversationId='").append(conversationId).append('\'').append(", type=").append(type).append(", name='").append(name).append('\'').append(", avatar='").append(avatar).append('\'').append(", mute=").append(mute).append(", stickTop=").append(stickTop).append(", localExtension='").append(localExtension).append('\'').append(", lastMessage=").append(lastMessage).append(", unreadCount=").append(unreadCount).append(", sortOrder=").append(sortOrder).append(", createTime=").append(createTime).append(", updateTime=").append(updateTime).append(", isDataComplete=").append(dataComplete);
        } else {
            sb.append("conversationId='").append(conversationId).append('\'').append(", mute=").append(mute).append(", stickTop=").append(stickTop).append(", unreadCount=").append(unreadCount).append(", sortOrder=").append(sortOrder).append(", createTime=").append(createTime).append(", updateTime=").append(updateTime);
        }
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalConversationImpl)) {
            return false;
        }
        LocalConversationImpl that = (LocalConversationImpl) o;
        // Two instances with the same conversation id are equal whatever their unread count, last
        // message or other fields, matching hashCode.
        return Objects.equals(conversationId, that.conversationId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(conversationId);
    }
}
