/*
 * Turns a pushed super team packet into a stored message and applies what a notification implies
 * to local team, member and conversation data. handleResponse builds and saves the message. For
 * each notification it then runs member updates through handleTeamMemberChanged before team
 * updates through handleTeamInfoChange, which dispatches on notification type. The dismiss,
 * self-leave and self-kick paths collect team-and-type pairs in a shared list. Only after
 * reporting and conversation updates does handleResponse cache those teams and raise dismissed or
 * left events. All cache writes use the tag from getCacheTag, which subclasses may override.
 */
package com.netease.nimlib.superteam.notify;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.d.superteam.SuperTeamKickRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.database.TeamTableName;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.PushPacket;
import com.netease.nimlib.report.ReportManager;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSource;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.session.MsgBuilder;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactRequest;
import com.netease.nimlib.session.state.SessionStateManager;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.superteam.SuperTeamManager;
import com.netease.nimlib.superteam.SuperTeamMemberInfo;
import com.netease.nimlib.superteam.cache.SuperTeamCacheHelper;
import com.netease.nimlib.superteam.packet.SuperTeamNotifyRequest;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.team.TeamHelper;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.conversation.packet.ConversationPacketHelper;
import com.netease.nimlib.v2.notification.LocalConversationNotificationCenter;
import com.netease.nimlib.v2.notification.TeamNotificationCenter;
import com.netease.nimlib.v2.team.V2TeamHelper;
import com.netease.nimlib.v2.team.impl.TeamImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SuperTeamTalkNotifyHandler extends BaseHandler {

    @Override
    public void handleResponse(BaseResponse response) {
        // Failed responses are dropped here, and no path in this handler forwards a response to a
        // next step.
        if (response.isHttpOk()) {
            PushPacket header = response.getHeader();
            // A missing header gives packet id 0 for the receive reports below.
            long packetId = header != null ? header.getPacketId() : 0;
            final int queueSize = response.getQueueSize();
            // Taken once before any processing and passed to every report, so all messages from
            // this packet share one start time.
            final long accumulatedMs = SystemClock.elapsedRealtime();
            final SuperTeamNotifyRequest superTeamNotifyResponse = (SuperTeamNotifyRequest) response;
            // The list holds exactly one reader, the packet of this push, yet the code below
            // treats it as a batch.
            final List<Property> packetReaders = new ArrayList<>();
            packetReaders.add(superTeamNotifyResponse.getPacketReader());
            final ArrayList<IMMessageImpl> messages = new ArrayList<>();
            final List<Property> validMessagePacket = new ArrayList<>();
            // Builds a message per reader; readers that build to null are logged and skipped.
            // messages and validMessagePacket grow together, so index i in both refers to the same
            // packet.
            for (Property reader : packetReaders) {
                IMMessageImpl message = MsgBuilder.build(reader, getAccountId(), V2NIMMessageSource.V2NIM_MESSAGE_SOURCE_UNKNOWN);
                if (message == null) {
                    Logger.warn("SuperTeamTalkNotifyHandler toMessage null");
                } else {
                    // Source value 1 replaces the unknown source passed to the builder.
                    message.setMessageSource(1);
                    messages.add(message);
                    validMessagePacket.add(reader);
                }
            }
            // When no packet yields a message, nothing is saved, reported or notified.
            if (messages.isEmpty()) {
                return;
            }

            // Messages pass through the extension codec as one batch keyed by buildKeys, and only
            // the codec's savedMessages are written to the message store. The readers are then
            // marked as processed.
            ExtensionCodec.Result result = ExtensionCodec.toBatch(messages, ExtensionCodec.buildKeys(messages));
            MsgDBHelper.saveMessages(result.savedMessages);
            ExtensionCodec.markProcessed(packetReaders);

            List<Pair<SuperTeamInfo, NotificationType>> noticeEvents = new ArrayList<>();
            for (int i = 0; i < messages.size(); i++) {
                IMMessageImpl message = messages.get(i);
                Property reader = validMessagePacket.get(i);
                // For notifications, the packet goes to the notification path and the extension is
                // applied before team handling reads the attachment. Other messages go to the
                // plain message path.
                if (message.getMsgType() == MsgTypeEnum.notification) {
                    ConversationPacketHelper.onNotificationPacket(header, reader);
                    Logger.debug("SuperTeamTalkNotifyHandler", "notification message, process team info and user info start,uuid = " + message.getUuid());
                    ExtensionCodec.applyExtension(message);

                    // Member rows are updated first, then team info for the same message.
                    handleTeamMemberChanged(message);
                    handleTeamInfoChange(message, noticeEvents);
                    Logger.debug("SuperTeamTalkNotifyHandler", "notification message, process team info and user info end,uuid = " + message.getUuid());
                } else {
                    ConversationPacketHelper.onMessagePacket(header, reader);
                }
            }

            // When the batch result reports updates, each saved message is reported as received.
            // The saved messages are then turned into a recent-contact update for the team id read
            // from the packet.
            if (result.hasUpdatedMessages()) {
                String teamId = extractTeamId(packetReaders);
                for (IMMessageImpl msg : result.savedMessages) {
                    ReportManager.getInstance().reportMessageReceived(msg, packetId, queueSize, accumulatedMs, getAccountId());
                }
                RecentContactRequest recent = MessageConverter.toRecentContact((ArrayList) result.savedMessages, teamId);
                DataSyncNotifier.notifyRecent(recent);
                // With conversation sync on and a recent contact built, a local conversation is
                // built from that contact and the latest session-update message. It is announced
                // as created for a new contact or as changed otherwise; a null conversation raises
                // nothing.
                if (recent != null && SdkConfig.isConversationSyncEnabled()) {
                    IMMessageImpl lastMsg = MsgDBHelper.queryLatestSessionUpdateMessage(recent.getContactId(), recent.getSessionType().getValue());
                    LocalConversationImpl localConversation = V2LocalConversationCacheHelper.getInstance().buildConversation(recent, lastMsg);
                    if (localConversation != null) {
                        if (recent.isNewContact()) {
                            LocalConversationNotificationCenter.notifyConversationCreated(localConversation);
                        } else {
                            LocalConversationNotificationCenter.notifyConversationChanged(Collections.singletonList(localConversation));
                        }
                    }
                }
            }

            // Batch reporting and the codec's saved callback both take the updated messages.
            if (result.hasSavedMessages()) {
                ReportManager.getInstance().reportBatch(result.updatedMessages, packetId, queueSize, accumulatedMs);
                ExtensionCodec.onSaved(result.updatedMessages);
            }

            // Team events are applied last, after messages and conversations. Each team is cached,
            // and only with conversation sync on are listeners told of a dismissal, a leave
            // (second argument false) or a kick (second argument true).
            if (noticeEvents.size() > 0) {
                for (Pair<SuperTeamInfo, NotificationType> pair : noticeEvents) {

                    SuperTeamCacheHelper.cache(pair.first);

                    if (SdkConfig.isConversationSyncEnabled()) {
                        if (pair.second == NotificationType.SUPER_TEAM_DISMISS) {
                            TeamNotificationCenter.notifyTeamDismissed(TeamImpl.fromSuperTeam(pair.first));
                        } else if (pair.second == NotificationType.SUPER_TEAM_LEAVE) {
                            TeamNotificationCenter.notifyTeamLeft(TeamImpl.fromSuperTeam(pair.first), false);
                        } else if (pair.second == NotificationType.SUPER_TEAM_KICK) {
                            TeamNotificationCenter.notifyTeamLeft(TeamImpl.fromSuperTeam(pair.first), true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first non-empty string under key 6 across the readers. When none is non-empty,
     * the value from the last reader is returned, which may be empty or null.
     */
    protected String extractTeamId(List<Property> packetReaders) {
        String teamId = null;
        for (Property packetReader : packetReaders) {
            teamId = packetReader.getString(6);
            if (!TextUtils.isEmpty(teamId)) {
                break;
            }
        }

        return teamId;
    }

    /**
     * The single source of the cache tag for every cache write in this class, so overriding it
     * redirects all of them.
     */
    protected String getCacheTag() {
        return SuperTeamCacheHelper.CACHE_TAG;
    }

    /**
     * Dispatches team-level handling on the attachment's notification type. It returns true only
     * for a dismissal or for a kick that removes the current account. A null attachment returns
     * false and changes nothing.
     */
    protected boolean handleTeamInfoChange(IMMessageImpl message, List<Pair<SuperTeamInfo, NotificationType>> noticeEvents) {
        NotificationAttachment notificationAttachment = (NotificationAttachment) message.getAttachment();
        if (notificationAttachment == null) {
            Logger.debug("SuperTeamTalkNotifyHandler", "handleTeamInfoChange, attachment == null");
            return false;
        }
        Logger.debug("SuperTeamTalkNotifyHandler", "handleTeamInfoChange, attachment type = " + notificationAttachment.getType());
        switch (notificationAttachment.getType()) {
            case SUPER_TEAM_INVITE:
            case SUPER_TEAM_APPLY_PASS:
                // The team counts as new on this device when the current account is among the
                // targets, so it is added rather than changed. A null target list counts as not
                // new.
                MemberChangeAttachment memberChangeAttachment = (MemberChangeAttachment) message.getAttachment();
                boolean message2Self = memberChangeAttachment.getTargets() != null && memberChangeAttachment.getTargets().contains(getAccountId());
                saveTeamInfoFromNotify(message, message2Self);
                return false;
            case SUPER_TEAM_KICK:
                return handleKick(message, noticeEvents);
            case SUPER_TEAM_DISMISS:
                handleTeamDismiss(message, noticeEvents);
                return true;
            case SUPER_TEAM_LEAVE:
                handleLeave(message, noticeEvents);
                return false;
            case SUPER_TEAM_UPDATE_T_INFO: {
                updateTeamInfo(message);
                return false;
            }
            case SUPER_TEAM_CHANGE_OWNER:
                handleOwnerChange(message);
                return false;
            case SUPER_TEAM_INVITE_ACCEPT:
                handleTeamJoin(message);
                return false;
            default:
                return false;
        }
    }

    /**
     * Takes the team from the attachment's team info when that parses. Otherwise it falls back to
     * the stored team, setting the owner to the first target, the update time to the message time
     * and status to 1; for example, stored owner a with targets [b] gives owner b. Nothing is
     * notified when no team is found or the attachment is null.
     */
    protected void handleOwnerChange(IMMessageImpl message) {
        SuperTeamInfo team = parseTeamInfo(message, null);
        if (team == null) {
            team = SuperTeamDBHelper.querySuperTeam(message.getSessionId());
            if (team != null && message.getAttachment() != null) {
                MemberChangeAttachment attachment = (MemberChangeAttachment) message.getAttachment();
                team.setOwnerId(attachment.getTargets().get(0));
                team.setUpdateTime(message.getTime());
                team.setStatus(1);
            }
        }
        if (team != null && message.getAttachment() != null) {
            V2TeamHelper.notifySuperTeamChanged(team, getCacheTag(), true);
        }
    }

    /**
     * Updates member rows from the attachment and stamps the member time tag with the message time
     * for each handled attachment kind. The instanceof checks run in order, so an attachment
     * matching an earlier type takes only that branch.
     */
    protected void handleTeamMemberChanged(IMMessageImpl message) {
        final String sessionId = message.getSessionId();
        final long messageTime = message.getTime();
        if (message.getAttachment() instanceof LeaveTeamAttachment) {
            Logger.debug("SuperTeamTalkNotifyHandler", "onTeamMemberChanged, attach = LeaveTeamAttachment");
            SuperTeamDBHelper.updateTeamMemberTimeTag(message.getSessionId(), message.getTime());
            // For a leave, the sender is the member removed.
            V2TeamHelper.removeSuperTeamMember(sessionId, message.getFromAccount(), getCacheTag(), true);
        } else if (message.getAttachment() instanceof MuteMemberAttachment) {
            Logger.debug("SuperTeamTalkNotifyHandler", "onTeamMemberChanged, attach = MuteMemberAttachment");
            MuteMemberAttachment attachment = (MuteMemberAttachment) message.getAttachment();
            SuperTeamDBHelper.updateTeamMemberTimeTag(message.getSessionId(), message.getTime());
            // Mute changes go through the members-added path with the target accounts and the mute
            // flag.
            V2TeamHelper.notifySuperTeamMembersAdded(sessionId, attachment.getTargets(), attachment.isMute(), getCacheTag(), true);
        } else if (message.getAttachment() instanceof MemberChangeAttachment) {
            SuperTeamDBHelper.updateTeamMemberTimeTag(message.getSessionId(), message.getTime());
            final MemberChangeAttachment attachment = (MemberChangeAttachment) message.getAttachment();
            Logger.debug("SuperTeamTalkNotifyHandler", "onTeamMemberChanged, attachment type = " + attachment.getType());
            switch (attachment.getType()) {
                case SUPER_TEAM_INVITE:
                case SUPER_TEAM_APPLY_PASS:
                    addMembers(sessionId, messageTime, attachment, message.getFromAccount());
                    break;
                case SUPER_TEAM_KICK:
                    syncTeamMembers(sessionId, message.getFromAccount(), attachment.getTargets());
                    break;
                // The sender is taken as the old owner and demoted to Normal, and the first target
                // is promoted to Owner. Members missing from the store are left out of the sync.
                // The target list must hold at least one account.
                case SUPER_TEAM_CHANGE_OWNER: {
                    List<SuperTeamMemberInfo> modifiedMembers = new ArrayList<>();
                    SuperTeamMemberInfo originalOwner = SuperTeamDBHelper.queryTeamMember(sessionId, message.getFromAccount());
                    if (originalOwner != null) {
                        originalOwner.setMemberType(TeamMemberType.Normal);
                        modifiedMembers.add(originalOwner);
                    }
                    String newOwnerId = attachment.getTargets().get(0);
                    SuperTeamMemberInfo newOwner = SuperTeamDBHelper.queryTeamMember(sessionId, newOwnerId);
                    if (newOwner != null) {
                        newOwner.setMemberType(TeamMemberType.Owner);
                        modifiedMembers.add(newOwner);
                    }
                    V2TeamHelper.syncSuperTeamsByMembers(modifiedMembers, getCacheTag(), false, true);
                    break;
                }
                // Accepting an invite makes the sender the member, and the first target, or null
                // if there are none, is recorded as inviter.
                case SUPER_TEAM_INVITE_ACCEPT: {
                    ArrayList<String> targets = attachment.getTargets();
                    String targetAccount = targets != null && targets.size() > 0 ? targets.get(0) : null;
                    ensureTeamMember(sessionId, messageTime, message.getFromAccount(), targetAccount);
                    break;
                }
                case SUPER_TEAM_ADD_MANAGER:
                    updateMemberType(sessionId, attachment.getTargets(), TeamMemberType.Manager);
                    break;
                case SUPER_TEAM_REMOVE_MANAGER:
                    updateMemberType(sessionId, attachment.getTargets(), TeamMemberType.Normal);
                    break;
                default:
                    break;
            }
        } else {
            Logger.debug("SuperTeamTalkNotifyHandler", "onTeamMemberChanged, attach is not instanceof MemberChangeAttachment");
        }
    }

    /**
     * Sets the given type on each listed member found in the store and syncs them together. A null
     * list does nothing, and unknown accounts are skipped, so the synced list may be empty.
     */
    private void updateMemberType(String teamId, List<String> accounts, TeamMemberType memberType) {
        if (accounts == null) {
            return;
        }
        ArrayList<SuperTeamMemberInfo> modifiedMembers = new ArrayList<>(accounts.size());
        for (String account : accounts) {
            SuperTeamMemberInfo member = SuperTeamDBHelper.queryTeamMember(teamId, account);
            if (member != null) {
                member.setMemberType(memberType);
                modifiedMembers.add(member);
            }
        }
        V2TeamHelper.syncSuperTeamsByMembers(modifiedMembers, getCacheTag(), false, true);
    }

    /**
     * A stored member who is still in the team is kept as is, while a missing or departed member
     * is rebuilt with the message time as join time. Either way, exactly one member is synced.
     */
    private void ensureTeamMember(String teamId, long messageTime, String account, String inviterAccount) {
        ArrayList<SuperTeamMemberInfo> modifiedMembers = new ArrayList<>();
        SuperTeamMemberInfo member = SuperTeamDBHelper.queryTeamMember(teamId, account);
        if (member == null || !member.isInTeam()) {
            member = buildTeamMember(teamId, messageTime, account, inviterAccount);
        }
        modifiedMembers.add(member);
        V2TeamHelper.syncSuperTeamsByMembers(modifiedMembers, getCacheTag(), true, true);
    }

    /**
     * Looks up all targets in one query. Each target that is stored and still in the team is
     * synced unchanged, and any other is rebuilt as a new Normal member joined at the message
     * time, with the sender as inviter. For example, targets [a, b] with only a stored and in the
     * team syncs a as stored plus a new row for b.
     */
    private void addMembers(String teamId, long messageTime, MemberChangeAttachment attachment, String inviterAccount) {
        ArrayList<SuperTeamMemberInfo> modifiedMembers = new ArrayList<>();
        ArrayList<String> accounts = attachment.getTargets();
        Map<String, SuperTeamMemberInfo> dbMembers = SuperTeamDBHelper.queryMemberMapByAccids(teamId, accounts);
        for (String account : accounts) {
            SuperTeamMemberInfo member = dbMembers.get(account);
            if (member == null || !member.isInTeam()) {
                member = buildTeamMember(teamId, messageTime, account, inviterAccount);
            }
            modifiedMembers.add(member);
        }
        V2TeamHelper.syncSuperTeamsByMembers(modifiedMembers, getCacheTag(), true, true);
    }

    /**
     * Builds an active Normal member whose join and update times both equal the message time.
     * Building the current account's own row also sends a request carrying this team id and the
     * team's time tag from the login cache.
     */
    protected SuperTeamMemberInfo buildTeamMember(String teamId, long messageTime, String account, String inviterAccount) {
        SuperTeamMemberInfo member = new SuperTeamMemberInfo();
        member.setTeamId(teamId);
        member.setAccount(account);
        member.setMemberType(TeamMemberType.Normal);
        member.setStatus(1);
        member.setJoinTime(messageTime);
        member.setUpdateTime(messageTime);
        member.setInviter(inviterAccount);

        if (account.equals(getAccountId())) {
            Logger.debug("SuperTeamTalkNotifyHandler", "add self to team, start GetSuperMemberListRequest,account = " + account);
            SuperTeamKickRequest request = new SuperTeamKickRequest();
            request.setTeamId(teamId);
            request.setTimetag(LoginDataCache.getTeamTag(teamId));
            RequestDispatcher.getInstance().send(request);
        }
        return member;
    }

    /**
     * For a stored team, calls updateTeamActive with true and refreshes the session. It then
     * re-reads the team so the queued event carries the row as stored after those changes. An
     * unknown team adds no event.
     */
    protected void handleTeamDismiss(IMMessageImpl msg, List<Pair<SuperTeamInfo, NotificationType>> noticeEvents) {
        SuperTeamInfo teamInfo = SuperTeamDBHelper.querySuperTeam(msg.getSessionId());
        if (teamInfo != null) {
            SuperTeamHelper.updateTeamActive(teamInfo.getId(), true);
            SessionStateManager.getInstance().refreshSession(msg.getSessionId(), SessionTypeEnum.SUPER_TEAM);
            SuperTeamInfo dismissedTeam = SuperTeamDBHelper.querySuperTeam(teamInfo.getId());
            if (noticeEvents != null) {
                noticeEvents.add(new Pair<>(dismissedTeam, NotificationType.SUPER_TEAM_DISMISS));
            }
        }
    }

    /**
     * Reads data.tinfo from the attachment JSON, sets team status 1 and the message time, and
     * reports the team as added or changed according to isNewTeam. It then completes conversation
     * data from that team. Any exception is logged and ends the method without being rethrown.
     */
    protected void saveTeamInfoFromNotify(IMMessageImpl message, boolean isNewTeam) {
        String attachStr = message.getAttachStr(false);
        try {
            JSONObject data = new JSONObject(attachStr);
            data = data.getJSONObject("data");
            JSONObject team = data.getJSONObject("tinfo");
            SuperTeamInfo info = SuperTeamInfo.fromProperty(TeamHelper.parseTeamInfo(team));
            info.setStatus(1);
            info.setUpdateTime(message.getTime());
            if (isNewTeam) {
                V2TeamHelper.notifySuperTeamAdded(info, getCacheTag(), true);
            } else {
                V2TeamHelper.notifySuperTeamChanged(info, getCacheTag(), true);
            }

            V2ConversationDBHelper.getInstance().completeDataBySuperTeam(info, false);
        } catch (Exception e) {
            Logger.debug("team", "save team info by notify error: " + e.getMessage());
        }
    }

    /**
     * When the current account is among the targets, the team is marked inactive and its session
     * refreshed. The stored member count is then lowered by the number of targets before a change
     * notice and a kick event, and the method returns true at that first match. Otherwise only the
     * count and update time change; for example, 40 members and 3 targets gives 37.
     */
    protected boolean handleKick(IMMessageImpl message, List<Pair<SuperTeamInfo, NotificationType>> noticeEvents) {
        String teamId = message.getSessionId();
        MemberChangeAttachment attachment = (MemberChangeAttachment) message.getAttachment();
        for (String account : attachment.getTargets()) {
            // 踢的是自己
            if (account.equals(getAccountId())) {
                // 群变为无效状态
                SuperTeamHelper.updateTeamActive(teamId, false);
                SessionStateManager.getInstance().refreshSession(teamId, SessionTypeEnum.SUPER_TEAM);
                SuperTeamInfo kickedTeam = SuperTeamDBHelper.querySuperTeam(teamId);
                if (kickedTeam != null) {
                    kickedTeam.setMemberCount(kickedTeam.getMemberCount() - attachment.getTargets().size());
                    kickedTeam.setUpdateTime(message.getTime());
                    V2TeamHelper.notifySuperTeamChanged(kickedTeam, getCacheTag(), false);
                    if (noticeEvents != null) {
                        noticeEvents.add(new Pair<>(kickedTeam, NotificationType.SUPER_TEAM_KICK));
                    }
                }
                return true;
            }
        }

        SuperTeamInfo info = SuperTeamDBHelper.querySuperTeam(teamId);
        if (info != null) {
            info.setMemberCount(info.getMemberCount() - attachment.getTargets().size());
            info.setUpdateTime(message.getTime());

            V2TeamHelper.notifySuperTeamChanged(info, getCacheTag(), true);
        }

        return false;
    }

    /**
     * Passes the parsed data.tinfo fields to the fetched-team path for the message's session id.
     * JSON errors are logged, not rethrown.
     */
    protected void updateTeamInfo(IMMessageImpl message) {
        String attachStr = message.getAttachStr(false);
        try {
            JSONObject data = new JSONObject(attachStr);
            data = data.getJSONObject("data");
            JSONObject team = data.getJSONObject("tinfo");
            V2TeamHelper.notifySuperTeamFetched(message.getSessionId(), TeamHelper.parseTeamInfo(team), getCacheTag(), true);
        } catch (Exception e) {
            Logger.debug("team", "update team info by notify error: " + e.getMessage());
        }
    }

    /**
     * Parses data.tinfo and applies it to the stored team through SuperTeamManager, returning that
     * result. Any failure returns null, so callers fall back to the stored team.
     */
    private SuperTeamInfo parseTeamInfo(IMMessageImpl message, String msgFrom) {
        String attachStr = message.getAttachStr(false);
        try {
            JSONObject data = new JSONObject(attachStr);
            data = data.getJSONObject("data");
            JSONObject team = data.getJSONObject("tinfo");
            return SuperTeamManager.updateSuperTeam(message.getSessionId(), TeamHelper.parseTeamInfo(team), msgFrom, false);
        } catch (Exception e) {
            Logger.debug("team", "update team info by notify error: " + e.getMessage());
        }

        return null;
    }

    /**
     * Prefers team info from the attachment; otherwise it uses the stored team with one fewer
     * member. When the sender is the current account, the member row is removed, the session
     * refreshed and the team made inactive, and the re-read team is queued as a leave event. For
     * another sender, the changed team is notified and the session refreshed. When no team is
     * found, nothing changes.
     */
    protected void handleLeave(IMMessageImpl message, List<Pair<SuperTeamInfo, NotificationType>> noticeEvents) {
        SuperTeamInfo teamInfo = parseTeamInfo(message, null);
        String sessionId = message.getSessionId();

        if (teamInfo == null) {
            teamInfo = SuperTeamDBHelper.querySuperTeam(sessionId);
            if (teamInfo != null) {
                teamInfo.setMemberCount(teamInfo.getMemberCount() - 1);
                teamInfo.setUpdateTime(message.getTime());
            }
        }

        if (teamInfo != null) {
            // 自己离开群聊
            if (message.getFromAccount().equals(getAccountId())) {
                SuperTeamHelper.removeMember(teamInfo, getCacheTag());
                SessionStateManager.getInstance().refreshSession(sessionId, SessionTypeEnum.SUPER_TEAM);
                SuperTeamHelper.updateTeamActive(teamInfo.getId(), false);
                SuperTeamInfo leftTeam = SuperTeamDBHelper.querySuperTeam(teamInfo.getId());
                if (noticeEvents != null) {
                    noticeEvents.add(new Pair<>(leftTeam, NotificationType.SUPER_TEAM_LEAVE));
                }
            } else {
                V2TeamHelper.notifySuperTeamChanged(teamInfo, getCacheTag(), true);
                SessionStateManager.getInstance().refreshSession(sessionId, SessionTypeEnum.SUPER_TEAM);
            }
        }
    }

    /**
     * handleTeamMemberChanged calls this for a kick, with the sender as the second argument and
     * the kicked targets as accounts.
     */
    protected void syncTeamMembers(String tid, String ts, ArrayList<String> accounts) {
        V2TeamHelper.removeSuperTeamMembers(tid, ts, accounts, getCacheTag(), true);
    }

    /**
     * A join by someone else raises the stored member count by one and stamps the message time,
     * for example 10 becomes 11. A join by the current account saves the team from the attachment
     * as a new team.
     */
    protected void handleTeamJoin(IMMessageImpl message) {
        if (!message.getFromAccount().equals(getAccountId())) {
            SuperTeamInfo teamInfo = SuperTeamDBHelper.queryTeam(message.getSessionId(), TeamTableName.getName());
            if (teamInfo != null) {
                teamInfo.setMemberCount(teamInfo.getMemberCount() + 1);
                teamInfo.setUpdateTime(message.getTime());
                V2TeamHelper.notifySuperTeamChanged(teamInfo, getCacheTag(), true);
            }
        } else {
            saveTeamInfoFromNotify(message, true);
        }
    }
}
