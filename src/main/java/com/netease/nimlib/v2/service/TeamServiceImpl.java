/*
 * Implements the V2 team service for both normal and super teams. Each public call first checks
 * service or login state and validates its arguments. It then either answers from the local team,
 * member and system-message stores, or builds a protocol request and sends it through
 * RequestDispatcher with the caller's Responder; when the team type is super, a super-team subtype
 * of the request is built instead. Several reads try the database first, fetch only the missing
 * part from the cloud, and write the fetched data back before replying. Concurrent member lookups
 * for one team share a single member sync through pendingRequests. Member paging tokens are either
 * cloud string keys or local integer offsets.
 */
package com.netease.nimlib.v2.service;

import android.text.TextUtils;
import android.util.Base64;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.CurrentSession;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.d.superteam.SuperTeamNickRequest;
import com.netease.nimlib.biz.d.superteam.SuperTeamQueryRequest;
import com.netease.nimlib.biz.d.superteam.SuperTeamListRequest;
import com.netease.nimlib.biz.d.superteam.SuperTeamAddMemberRequest;
import com.netease.nimlib.biz.d.superteam.SuperTeamQuitRequest;
import com.netease.nimlib.biz.d.superteam.SuperTeamSearchRequest;
import com.netease.nimlib.biz.d.superteam.SuperInviteMemberRequest;
import com.netease.nimlib.biz.d.superteam.SuperTeamDismissRequest;
import com.netease.nimlib.biz.d.superteam.SuperTeamUpdateRequest;
import com.netease.nimlib.biz.d.superteam.SuperMuteMemberRequest;
import com.netease.nimlib.biz.d.superteam.SuperTeamNotifyRequest;
import com.netease.nimlib.biz.d.superteam.SuperTeamJoinRequest;
import com.netease.nimlib.biz.d.superteam.SuperTeamRemoveRequest;
import com.netease.nimlib.biz.d.superteam.SuperTeamKickRequest;
import com.netease.nimlib.biz.d.superteam.SuperTeamMessageRequest;
import com.netease.nimlib.biz.d.superteam.UpdateSuperMemberInfoRequest;
import com.netease.nimlib.biz.d.superteam.SuperTeamGetRequest;
import com.netease.nimlib.biz.d.superteam.SuperTeamApplyRequest;
import com.netease.nimlib.biz.d.superteam.UpdateOtherSuperMemberInfoRequest;
import com.netease.nimlib.biz.team.JoinApplyRequest;
import com.netease.nimlib.biz.request.team.CreateTeamRequest;
import com.netease.nimlib.biz.team.DismissTeamRequest;
import com.netease.nimlib.biz.team.GetTeamInfoListRequest;
import com.netease.nimlib.biz.team.GetTeamInfoRequest;
import com.netease.nimlib.biz.team.GetMemberInvitorRequest;
import com.netease.nimlib.biz.team.GetMemberListByPageRequest;
import com.netease.nimlib.biz.team.InviteMemberRequest;
import com.netease.nimlib.biz.team.KickMemberRequest;
import com.netease.nimlib.biz.team.LeaveTeamRequest;
import com.netease.nimlib.biz.team.MuteMemberRequest;
import com.netease.nimlib.biz.team.MuteTeamRequest;
import com.netease.nimlib.biz.request.team.SyncTeamMemberRequest;
import com.netease.nimlib.biz.team.ProcessApplyRequest;
import com.netease.nimlib.biz.team.ProcessInviteRequest;
import com.netease.nimlib.biz.team.TransferTeamRequest;
import com.netease.nimlib.biz.request.team.UpdateMemberInfoRequest;
import com.netease.nimlib.biz.request.team.UpdateTeamInfoRequest;
import com.netease.nimlib.biz.team.ChangeManagerRequest;
import com.netease.nimlib.biz.team.UpdateOtherMemberInfoRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.team.TeamInfoListResponse;
import com.netease.nimlib.biz.response.team.TeamMemberInvitorResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.marshal.StringMapProperty;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamListener;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamService;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionStatus;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRoleQueryType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamRefer;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamJoinActionInfoQueryOption;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamMemberQueryOption;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamMemberSearchOption;
import com.netease.nimlib.sdk.v2.team.params.V2NIMCreateTeamParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMSearchTeamMemberParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamInviteParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamSearchParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateMemberNickParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateSelfMemberInfoParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateTeamInfoParams;
import com.netease.nimlib.sdk.v2.team.result.V2NIMCreateTeamResult;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamJoinActionInfoResult;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamMemberListResult;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamMemberSearchResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.search.SearchManager;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamDBHelperV2;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamDBHelperV2;
import com.netease.nimlib.team.TeamData;
import com.netease.nimlib.user.UserInfo;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.user.UserMuteHelper;
import com.netease.nimlib.v2.V2NIMAuthSyncState;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.notification.TeamNotificationCenter;
import com.netease.nimlib.v2.team.TeamPacketBuilder;
import com.netease.nimlib.v2.team.V2TeamHelper;
import com.netease.nimlib.v2.team.impl.TeamImpl;
import com.netease.nimlib.v2.team.impl.TeamJoinActionInfoResultImpl;
import com.netease.nimlib.v2.team.impl.V2NIMTeamMemberConverter;
import com.netease.nimlib.v2.team.impl.TeamMemberListResultImpl;
import com.netease.nimlib.v2.team.impl.TeamMemberSearchResultImpl;
import com.netease.nimlib.v2.team.impl.TeamReferImpl;
import com.netease.nimlib.v2.team.request.IdKey;
import com.netease.nimlib.v2.team.request.TeamMemberRequestData;

import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * Apart from the pending member-request map, instances keep no state of their own. Each method
 * takes its Responder from the inherited getResponder() method. Asynchronous tasks capture that
 * Responder so the reply can be given later, from the network callback, rather than from the
 * calling thread.
 */
public class TeamServiceImpl extends BaseService implements V2NIMTeamService {

    /**
     * Maps a team (id plus type) to every getTeamMemberListByIds call that waits on the one member
     * sync running for that team. enqueueTeamMemberRequest creates the entry, and
     * dispatchPendingTeamMemberRequests takes it out through removePendingRequests. Each call
     * builds a new TeamReferImpl key, so finding an existing entry goes through TeamReferImpl's
     * equals and hashCode.
     */
    private final Map<TeamReferImpl, List<TeamMemberRequestData>> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Makes the containsKey-then-put in enqueueTeamMemberRequest and the removal in
     * removePendingRequests one atomic step. ConcurrentHashMap alone keeps single operations
     * consistent, but not a check followed by a put. Without the lock, two first callers for the
     * same team could both see no entry and both start a member sync.
     */
    private final Object pendingRequestLock = new Object();

    /**
     * Builds the team property packet from the params and attaches the invitees, the postscript
     * and, when given, an antispam packet. It then sends the request with the caller's responder.
     * The callback and failureCallback arguments are never read here: replies go through
     * getResponder() and notifyFailure. No local database or cache is written by this method.
     */
    @Override
    public void createTeam(V2NIMCreateTeamParams createTeamParams, List<String> inviteeAccountIds, String postscript, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<V2NIMCreateTeamResult> callback, V2NIMFailureCallback failureCallback) {
        // This gate opens every public entry point. When it fails, the method returns at once:
        // nothing is sent and none of the later checks run.
        if (!checkServiceState("createTeam")) {
            return;
        }
        // The params object is checked for null and isValid before getTeamType is read. This way a
        // missing params object fails with invalid parameter instead of throwing.
        if (createTeamParams != null && createTeamParams.isValid()) {
            V2NIMTeamType teamType = createTeamParams.getTeamType();
            Property packet = TeamPacketBuilder.createTeamPacket(createTeamParams);
            CreateTeamRequest createTeamRequest;
            // The variable is typed as CreateTeamRequest so that the same setters below serve both
            // branches. Super teams get the SuperTeamQueryRequest subtype; every other valid type
            // gets the base class.
            if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                createTeamRequest = new SuperTeamQueryRequest();
            } else {
                createTeamRequest = new CreateTeamRequest();
            }
            createTeamRequest.setTeamProperty(packet);
            createTeamRequest.setInviteeAccountIds(inviteeAccountIds);
            createTeamRequest.setPostscript(postscript);
            // Antispam is optional. With a null config, no antispam packet is set and the request
            // is sent without one.
            if (antispamConfig != null) {
                createTeamRequest.setAntispam(TeamPacketBuilder.antispamConfigPacket(antispamConfig));
            }
            // Every request this class sends is flagged with setV2Request(true) before dispatch.
            createTeamRequest.setV2Request(true);
            // The responder from getResponder() rides on the request, so the outcome of this
            // asynchronous send reaches the caller's callbacks once the server answers.
            createTeamRequest.setResponder(getResponder());
            RequestDispatcher.getInstance().sendRequest(createTeamRequest);
        } else {
            Logger.warn("V2NIMTeamService", "createTeam createTeamParams is null or invalid");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
        }
    }

    /**
     * Checks the team id and type first, then the params. The method packs the changes into a team
     * property and sends the update; super teams get the SuperTeamGetRequest subtype of
     * UpdateTeamInfoRequest. Nothing local is changed before the server replies.
     */
    @Override
    public void updateTeamInfo(String teamId, V2NIMTeamType teamType, V2NIMUpdateTeamInfoParams updateTeamInfoParams, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("updateTeamInfo")) {
            return;
        }
        // isValidTeamParams only logs; the failure reply itself is sent here with the
        // invalid-parameter code.
        if (!isValidTeamParams(teamId, teamType, "updateTeamInfo")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (updateTeamInfoParams != null && updateTeamInfoParams.isValid()) {
            Property packet = TeamPacketBuilder.updateTeamInfoPacket(teamId, teamType, updateTeamInfoParams);
            UpdateTeamInfoRequest updateTeamInfoRequest;
            if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                updateTeamInfoRequest = new SuperTeamGetRequest();
            } else {
                updateTeamInfoRequest = new UpdateTeamInfoRequest();
            }
            updateTeamInfoRequest.setTeamId(teamId);
            updateTeamInfoRequest.setTeamProperty(packet);
            // The name is given to the request on its own, in addition to being included in the
            // packet built from the same params.
            updateTeamInfoRequest.setTeamName(updateTeamInfoParams.getName());
            if (antispamConfig != null) {
                updateTeamInfoRequest.setAntispam(TeamPacketBuilder.antispamConfigPacket(antispamConfig));
            }
            updateTeamInfoRequest.setV2Request(true);
            updateTeamInfoRequest.setResponder(getResponder());
            RequestDispatcher.getInstance().sendRequest(updateTeamInfoRequest);
        } else {
            Logger.warn("V2NIMTeamService", "updateTeamInfo updateTeamInfoParams is null or invalid");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
        }
    }

    /**
     * Sends a leave request for the given team with no local pre-check beyond id and type. Super
     * teams use the SuperTeamUpdateRequest subtype of LeaveTeamRequest.
     */
    @Override
    public void leaveTeam(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("leaveTeam")) {
            return;
        }
        if (!isValidTeamParams(teamId, teamType, "leaveTeam")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        LeaveTeamRequest quitTeamRequest;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            quitTeamRequest = new SuperTeamUpdateRequest();
        } else {
            quitTeamRequest = new LeaveTeamRequest();
        }
        quitTeamRequest.setTeamId(teamId);
        quitTeamRequest.setV2Request(true);
        quitTeamRequest.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(quitTeamRequest);
    }

    /**
     * Answers from the local store when V2TeamHelper has the team. Only on a local miss does it
     * query the server. The remote query is sent as a BaseTask with TaskConfig.QUERY, unlike the
     * plain sendRequest used by the write operations.
     */
    @Override
    public void getTeamInfo(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<V2NIMTeam> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("getTeamInfo")) {
            return;
        }
        if (!isValidTeamParams(teamId, teamType, "getTeamInfo")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // This responder serves only the local hit. The remote branch calls getResponder() again
        // when it sets the responder on the query request.
        Responder responder = getResponder();
        TeamImpl team = V2TeamHelper.getTeam(teamId, teamType);
        if (team != null) {
            Logger.info("V2NIMTeamService", "getTeamInfo from db success,team = " + team);
            respondSuccess(responder, team);
            return;
        }
        // 条件不满足，远程请求
        GetTeamInfoRequest queryTeamReq;
        // Super teams use the SuperTeamQuitRequest subtype of GetTeamInfoRequest; both types carry
        // only the team id.
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            queryTeamReq = new SuperTeamQuitRequest();
        } else {
            queryTeamReq = new GetTeamInfoRequest();
        }
        queryTeamReq.setTeamId(teamId);
        queryTeamReq.setV2Request(true);
        queryTeamReq.setResponder(getResponder());
        // The responder is attached to the request before it is wrapped, and the task is
        // dispatched with sendTask under the QUERY task config.
        BaseTask task = new BaseTask(queryTeamReq,TaskConfig.QUERY);
        RequestDispatcher.getInstance().sendTask(task);
    }

    /**
     * Synchronous read from the local store only; the server is never contacted. The login state
     * is checked with checkLoginStateSync instead of checkServiceState, so errors come back inside
     * the result rather than through callbacks. A team that is not cached gives
     * RESOURCE_NOT_EXIST.
     */
    @Override
    public V2NIMSyncResult<V2NIMTeam> getTeamInfo(String teamId, V2NIMTeamType teamType) {
        V2NIMError error = checkLoginStateSync("getTeamInfo");
        if (error != null) {
            Logger.warn("V2NIMTeamService", "getTeamInfo isLoginStateSync failed");
            return new V2NIMSyncResult<>(error);
        }
        if (!isValidTeamParams(teamId, teamType, "getTeamInfo")) {
            V2NIMErrorImpl errorImpl = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "teamId or teamType invalid");
            return new V2NIMSyncResult<>(errorImpl);
        }
        TeamImpl team = V2TeamHelper.getTeam(teamId, teamType);
        if (team != null) {
            Logger.info("V2NIMTeamService", "getTeamInfo from db success,team = " + team);
            return new V2NIMSyncResult<>(team);
        }
        return new V2NIMSyncResult<>(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getDescription()));
    }

    /**
     * Reads the requested teams from the database, then fetches from the cloud only the ids that
     * were not found. The cloud step is skipped when every id was found, or when the device is
     * offline and at least one team was found. The final list mixes local and fetched teams, in
     * the order they were added.
     */
    @Override
    public void getTeamInfoByIds(List<String> teamIds, V2NIMTeamType teamType, V2NIMSuccessCallback<List<V2NIMTeam>> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("getTeamInfoByIds")) {
            return;
        }
        if (CollectionUtils.isEmpty(teamIds)) {
            Logger.warn("V2NIMTeamService", "getTeamInfoByIds teamIds is null or empty");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (teamType == null || teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) {
            Logger.warn("V2NIMTeamService", "getTeamInfoByIds teamType is null or invalid");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        Responder responder = getResponder();
        List<V2NIMTeam> result = V2TeamHelper.getTeams(teamIds, teamType);
        // Example with ids [1,2,3]. If all three are local, they are returned. If only 1 and 3 are
        // local and the session is offline, those two are returned. If the session is online, the
        // else branch fetches 2. If none are local, the else branch runs even when offline, and
        // the cloud call's failure code decides the reply.
        if (CollectionUtils.isNotEmpty(result) && (result.size() == teamIds.size() || !CurrentSession.isOnline())) {
            Logger.info("V2NIMTeamService", "getTeamInfoByIds from db success,size = " + result.size());
            respondSuccess(responder, result);
        } else {
            // 补齐群信息
            List<String> dbTeamIds = new LinkedList<>(teamIds);
            for (V2NIMTeam team : result) {
                dbTeamIds.remove(team.getTeamId());
            }
            // Reached when the sizes differ but every requested id was found locally; the local
            // list is then returned as is.
            if (dbTeamIds.isEmpty()) {
                respondSuccess(responder, result);
            } else {
                // The fetch helpers add to the same result list that already holds the local
                // teams, so the reply merges both sources.
                if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                    fetchSuperTeamInfoListFromCloud(responder, result, dbTeamIds);
                } else {
                    fetchTeamInfoListFromCloud(responder, result, dbTeamIds);
                }
            }
        }
    }

    /**
     * Synchronous and local only: ids missing from the database are simply absent from the list,
     * and no error is raised for them. Only an empty id list or a null or INVALID type is
     * rejected.
     */
    @Override
    public V2NIMSyncResult<List<V2NIMTeam>> getTeamInfoByIds(List<String> teamIds, V2NIMTeamType teamType) {
        V2NIMError error = checkLoginStateSync("getTeamInfoByIds");
        if (error != null) {
            Logger.warn("V2NIMTeamService", "getTeamInfoByIds isLoginStateSync failed");
            return new V2NIMSyncResult<>(error);
        }
        if (CollectionUtils.isEmpty(teamIds)) {
            Logger.warn("V2NIMTeamService", "getTeamInfoByIds teamIds is null or empty");
            V2NIMErrorImpl errorImpl = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "getTeamInfoByIds teamIds is null or empty");
            return new V2NIMSyncResult<>(errorImpl);
        }
        if (teamType == null || teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) {
            Logger.warn("V2NIMTeamService", "getTeamInfoByIds teamType is null or invalid");
            V2NIMErrorImpl errorImpl = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "getTeamInfoByIds teamType is null or invalid");
            return new V2NIMSyncResult<>(errorImpl);
        }
        List<V2NIMTeam> result = V2TeamHelper.getTeams(teamIds, teamType);
        Logger.info("V2NIMTeamService", "getTeamInfoByIds from db success,size = " + result.size());
        return new V2NIMSyncResult<>(result);
    }

    /**
     * The ids as longs, since these ids are not run through isValidTeamParams. A non-numeric id is
     * answered with an invalid-parameter failure, and null is returned.
     */
    private List<Long> toLongTeamIds(Responder responder, List<String> teamIds, String logDesc) {
        List<Long> reqTeamIds = new ArrayList<>();
        for (String teamId : teamIds) {
            // Parsing stops at the first failure. For example, ["12","ab","30"] adds 12, fails on
            // "ab", sends one failure reply, and never parses "30". Long.valueOf accepts zero and
            // negative numbers, so this check is only about the text being numeric.
            try {
                reqTeamIds.add(Long.valueOf(teamId));
            } catch (NumberFormatException e) {
                Logger.warn("V2NIMTeamService", logDesc + " teamId is not long, teamId = " + teamId);
                respondFailure(responder, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
                return null;
            }
        }
        return reqTeamIds;
    }

    /**
     * Fetches the listed normal teams from the server. On success, every returned team is saved to
     * TeamDBHelper, the conversation database and cache are completed from the same list, and the
     * mute status is updated per conversation. The requested teams are then appended to result,
     * which already holds the local hits. The reply is sent from onResponse with the captured
     * responder, because no responder is set on queryReq.
     */
    private void fetchTeamInfoListFromCloud(Responder responder, List<V2NIMTeam> result, List<String> teamIds) {
        List<Long> reqTeamIds = toLongTeamIds(responder, teamIds, "getTeamInfoListByIds");
        if (reqTeamIds == null) {
            return;
        }
        Logger.info("V2NIMTeamService", "getTeamInfoListByIds from cloud,teamIds = " + reqTeamIds);
        GetTeamInfoListRequest queryReq = new GetTeamInfoListRequest(reqTeamIds);
        queryReq.setV2Request(true);
        // The anonymous BaseTask overrides onResponse and replies through TeamServiceImpl.this,
        // since the request itself carries no responder.
        BaseTask task = new BaseTask(queryReq) {

            @Override
            public void onResponse(BaseResponse response) {
                // The cast assumes GetTeamInfoListRequest always yields a TeamInfoListResponse.
                TeamInfoListResponse teamListResponse = (TeamInfoListResponse) response;
                if (teamListResponse.isSuccess()) {
                    List<TeamData> teamList = TeamData.fromPropertyList(teamListResponse.getTeamInfoList());
                    Map<String,Boolean> muteStatusMap = new HashMap<>();
                    for (TeamData team : teamList) {
                        // Only teams that were asked for go into the reply. Every returned team is
                        // still saved and used to update conversations below.
                        if (teamIds.contains(team.getId())) {
                            result.add(TeamImpl.fromTeam(team));
                        }
                        TeamMessageNotifyTypeEnum notifyType = team.getMessageNotifyType();
                        // A null notify type or All counts as not muted; any other notify type
                        // marks the conversation muted.
                        boolean isMute = !(notifyType == null || notifyType == TeamMessageNotifyTypeEnum.All);
                        // Mute flags are keyed by the team-conversation id built from the team id,
                        // which is the key form the conversation cache update expects.
                        muteStatusMap.put(V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM), isMute);
                    }
                    // The teams are written to the database first, then the same list completes
                    // the conversation rows in the database and in the local cache (the true flag
                    // is passed to both), and finally the mute flags are applied.
                    TeamDBHelper.saveTeams(teamList);
                    // 更新本地会话
                    V2ConversationDBHelper.getInstance().completeDataByTeams(teamList, true);
                    V2LocalConversationCacheHelper.getInstance().updateByTeams(teamList, true);
                    V2LocalConversationCacheHelper.getInstance().updateMuteStatuses(muteStatusMap);
                    TeamServiceImpl.this.respondSuccess(responder, result);
                } else {
                    int code = response.getResCode();
                    // A timeout or send failure still counts as success when local teams exist.
                    // For example, if 2 of 3 are local and the fetch times out, those 2 are
                    // returned. Any other code, or a timeout with nothing local, fails with the
                    // server code.
                    if (CollectionUtils.isNotEmpty(result) && (code == V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT.getCode() || code == V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_SEND_FAILED.getCode())) {
                        Logger.info("V2NIMTeamService", "getTeamInfoListByIds time out,result.size = " + result.size());
                        // 网络的情况下，能够拿到本地数据就直接返回
                        TeamServiceImpl.this.respondSuccess(responder, result);
                    } else {
                        TeamServiceImpl.this.respondFailure(responder, code, "get team list failed");
                    }
                }
            }
        };
        RequestDispatcher.getInstance().sendTask(task);
    }

    /**
     * The super-team counterpart of the normal fetch. It differs in four ways: the request is
     * SuperTeamAddMemberRequest, typed as GetTeamInfoListRequest; the teams are saved to
     * SuperTeamDBHelper before filtering; conversations use the super-team conversation type; and
     * the conversation updates run only when SdkConfig enables V2 conversations.
     */
    private void fetchSuperTeamInfoListFromCloud(Responder responder, List<V2NIMTeam> result, List<String> teamIds) {
        List<Long> reqTeamIds = toLongTeamIds(responder, teamIds, "getSuperTeamListByIds");
        if (reqTeamIds == null) {
            return;
        }
        Logger.info("V2NIMTeamService", "getSuperTeamListByIds from cloud,teamIds = " + reqTeamIds);
        GetTeamInfoListRequest queryReq = new SuperTeamAddMemberRequest(reqTeamIds);
        queryReq.setV2Request(true);
        BaseTask task = new BaseTask(queryReq) {

            @Override
            public void onResponse(BaseResponse response) {
                TeamInfoListResponse teamListResponse = (TeamInfoListResponse) response;
                if (teamListResponse.isSuccess()) {
                    List<SuperTeamInfo> teamList = SuperTeamInfo.fromPropertyList(teamListResponse.getTeamInfoList());
                    // All returned teams are saved, whether or not they were in the request. The
                    // requested ones are then added to the reply in the loop below.
                    SuperTeamDBHelper.saveTeams(teamList);
                    for (SuperTeamInfo team : teamList) {
                        if (teamIds.contains(team.getId())) {
                            result.add(TeamImpl.fromSuperTeam(team));
                        }
                    }
                    // When V2 conversations are disabled, only the team database is updated and
                    // the reply is sent without touching the conversation database or cache.
                    if (SdkConfig.isV2ConversationEnabled()){
                        Map<String,Boolean> muteStatusMap = new HashMap<>();
                        for (SuperTeamInfo team : teamList) {
                            TeamMessageNotifyTypeEnum notifyType = team.getMessageNotifyType();
                            boolean isMute = !(notifyType == null || notifyType == TeamMessageNotifyTypeEnum.All);
                            muteStatusMap.put(V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM), isMute);
                        }
                        // 更新本地会话
                        V2ConversationDBHelper.getInstance().completeDataBySuperTeams(teamList, true);
                        V2LocalConversationCacheHelper.getInstance().updateBySuperTeams(teamList, true);
                        V2LocalConversationCacheHelper.getInstance().updateMuteStatuses(muteStatusMap);
                    }
                    TeamServiceImpl.this.respondSuccess(responder, result);
                } else {
                    int code = response.getResCode();
                    // Same fallback as for normal teams: local hits are returned on a timeout or
                    // send failure, and any other outcome fails with the server code.
                    if (CollectionUtils.isNotEmpty(result) && (code == V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT.getCode() || code == V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_SEND_FAILED.getCode())) {
                        Logger.info("V2NIMTeamService", "getSuperTeamListByIds time out,size = " + result.size());
                        // 网络的情况下，能够拿到本地数据就直接返回
                        TeamServiceImpl.this.respondSuccess(responder, result);
                    } else {
                        TeamServiceImpl.this.respondFailure(responder, code, "get super team list failed");
                    }
                }
            }
        };
        RequestDispatcher.getInstance().sendTask(task);
    }

    /**
     * Sends the dismiss request after the id and type checks. Super teams use the
     * SuperTeamListRequest subtype of DismissTeamRequest. Local team data is not changed here.
     */
    @Override
    public void dismissTeam(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("dismissTeam")) {
            return;
        }
        if (!isValidTeamParams(teamId, teamType, "dismissTeam")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        DismissTeamRequest dismissTeamRequest;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            dismissTeamRequest = new SuperTeamListRequest();
        } else {
            dismissTeamRequest = new DismissTeamRequest();
        }
        dismissTeamRequest.setTeamId(teamId);
        dismissTeamRequest.setV2Request(true);
        dismissTeamRequest.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(dismissTeamRequest);
    }

    /**
     * The two invite request classes are built separately and held as ProtocolRequest, so that the
     * shared setV2Request, setResponder and dispatch calls run once after the branch. An empty or
     * null invitee list is rejected before any request is built.
     */
    @Override
    public void inviteMember(String teamId, V2NIMTeamType teamType, List<String> inviteeAccountIds, String postScript, V2NIMSuccessCallback<List<String>> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("inviteMember")) {
            return;
        }
        if (!isValidTeamParams(teamId, teamType, "inviteMember")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (CollectionUtils.isEmpty(inviteeAccountIds)) {
            Logger.warn("V2NIMTeamService", "inviteMember invitorAccountIds is empty");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        ProtocolRequest inviteRequest;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            SuperInviteMemberRequest invite = new SuperInviteMemberRequest();
            inviteRequest = invite;
            invite.setTeamId(teamId);
            invite.setAccounts(inviteeAccountIds);
            invite.setPostscript(postScript);
        } else {
            InviteMemberRequest invite = new InviteMemberRequest();
            inviteRequest = invite;
            invite.setTeamId(teamId);
            invite.setAccounts(inviteeAccountIds);
            invite.setPostscript(postScript);
            // Normal-team invites always carry a custom info field, empty in this variant. The
            // super-team invite sets no custom info at all.
            invite.setCustomInfo("");
        }
        inviteRequest.setV2Request(true);
        inviteRequest.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(inviteRequest);
    }

    /**
     * Same flow as inviteMember, but the accounts, the postscript and, for normal teams, the
     * server extension all come from one params object that must pass isValid.
     */
    @Override
    public void inviteMemberEx(String teamId, V2NIMTeamType teamType, V2NIMTeamInviteParams inviteeParams, V2NIMSuccessCallback<List<String>> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("inviteMemberEx")) {
            return;
        }
        if (!isValidTeamParams(teamId, teamType, "inviteMemberEx")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (inviteeParams != null && inviteeParams.isValid()) {
            ProtocolRequest inviteRequest;
            if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                SuperInviteMemberRequest invite = new SuperInviteMemberRequest();
                inviteRequest = invite;
                invite.setTeamId(teamId);
                invite.setAccounts(inviteeParams.getInviteeAccountIds());
                invite.setPostscript(inviteeParams.getPostscript());
            } else {
                InviteMemberRequest invite = new InviteMemberRequest();
                inviteRequest = invite;
                invite.setTeamId(teamId);
                invite.setAccounts(inviteeParams.getInviteeAccountIds());
                invite.setPostscript(inviteeParams.getPostscript());
                // The server extension is passed only to the normal-team request; the super-team
                // branch drops it.
                invite.setCustomInfo(inviteeParams.getServerExtension());
            }
            inviteRequest.setV2Request(true);
            inviteRequest.setResponder(getResponder());
            RequestDispatcher.getInstance().sendRequest(inviteRequest);
        } else {
            Logger.warn("V2NIMTeamService", "inviteMemberEx inviteeParams is invalid");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
        }
    }

    /**
     * Accepts an invitation described by a join-action record. The record must be an invitation,
     * and its operator account is taken as the invitor. After the server answers, the local record
     * is marked AGREED on success. On failure it is marked EXPIRED only when shouldRetryRequest
     * returns true, so network and server-range errors leave it unchanged.
     */
    @Override
    public void acceptInvitation(V2NIMTeamJoinActionInfo invitationInfo, V2NIMSuccessCallback<V2NIMTeam> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("acceptInvitation")) {
            return;
        }
        // Only records whose action type is INVITATION are accepted. An application record passed
        // here fails with invalid parameter.
        if (invitationInfo == null || invitationInfo.getActionType() != V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION) {
            Logger.warn("V2NIMTeamService", "acceptInvitation invitationInfo is null or invalid");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        String teamId = invitationInfo.getTeamId();
        V2NIMTeamType teamType = invitationInfo.getTeamType();
        if (!isValidTeamParams(teamId, teamType, "acceptInvitation")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        String invitorAccountId = invitationInfo.getOperatorAccountId();
        if (TextUtils.isEmpty(invitorAccountId)) {
            Logger.warn("V2NIMTeamService", "acceptInvitation invitorAccountId is empty");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The boolean argument separates accepting (true here) from rejecting (false in
        // rejectInvitation). The postscript is null when accepting.
        ProcessInviteRequest responseInviteReq;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            responseInviteReq = new SuperTeamRemoveRequest(teamId, invitorAccountId, null, true);
        } else {
            responseInviteReq = new ProcessInviteRequest(teamId, invitorAccountId, null, true);
        }
        responseInviteReq.setV2Request(true);
        responseInviteReq.setResponder(getResponder());
        BaseTask task = new BaseTask(responseInviteReq) {
            @Override
            public void onResponse(BaseResponse response) {
                // super.onResponse runs first, so BaseTask's own handling of the reply happens
                // before the local join-action status is updated.
                super.onResponse(response);
                if (response.isSuccess()) {
                    V2TeamHelper.updateJoinActionStatus(invitationInfo, V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_AGREED);
                } else {
                    int code = response.getResCode();
                    // Example: a code inside the connect-failed to request-failed range returns
                    // false, so the record keeps its current status and can be acted on again. A
                    // code outside both excluded ranges returns true, and the record becomes
                    // EXPIRED.
                    if (TeamServiceImpl.this.shouldRetryRequest(code)) {
                        V2TeamHelper.updateJoinActionStatus(invitationInfo, V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED);
                    }
                }
            }
        };
        RequestDispatcher.getInstance().sendTask(task);
    }

    /**
     * The mirror of acceptInvitation: it passes the postscript and false to the invite-processing
     * request. The local record becomes REJECTED on success, or EXPIRED on a failure that
     * shouldRetryRequest accepts.
     */
    @Override
    public void rejectInvitation(V2NIMTeamJoinActionInfo invitationInfo, String postscript, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("rejectInvitation")) {
            return;
        }
        if (invitationInfo == null || invitationInfo.getActionType() != V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION) {
            Logger.warn("V2NIMTeamService", "rejectInvitation invitationInfo is null or invalid");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        String teamId = invitationInfo.getTeamId();
        V2NIMTeamType teamType = invitationInfo.getTeamType();
        if (!isValidTeamParams(teamId, teamType, "rejectInvitation")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        String invitorAccountId = invitationInfo.getOperatorAccountId();
        if (TextUtils.isEmpty(invitorAccountId)) {
            Logger.warn("V2NIMTeamService", "rejectInvitation invitorAccountId is empty");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        ProcessInviteRequest responseInviteReq;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            responseInviteReq = new SuperTeamRemoveRequest(teamId, invitorAccountId, postscript, false);
        } else {
            responseInviteReq = new ProcessInviteRequest(teamId, invitorAccountId, postscript, false);
        }
        responseInviteReq.setV2Request(true);
        responseInviteReq.setResponder(getResponder());
        BaseTask task = new BaseTask(responseInviteReq) {
            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    V2TeamHelper.updateJoinActionStatus(invitationInfo, V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED);
                } else {
                    int code = response.getResCode();
                    if (TeamServiceImpl.this.shouldRetryRequest(code)) {
                        V2TeamHelper.updateJoinActionStatus(invitationInfo, V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED);
                    }
                }
            }
        };
        RequestDispatcher.getInstance().sendTask(task);
    }

    /**
     * Removes the listed accounts from the team in a single request. An empty or null account list
     * is rejected before sending. Super teams use the SuperTeamDismissRequest subtype of
     * KickMemberRequest.
     */
    @Override
    public void kickMember(String teamId, V2NIMTeamType teamType, List<String> teamMemberAccountIds, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("kickMember")) {
            return;
        }
        if (!isValidTeamParams(teamId, teamType, "kickMember")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (CollectionUtils.isEmpty(teamMemberAccountIds)) {
            Logger.warn("V2NIMTeamService", "kickMember memberAccountIds is empty");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        KickMemberRequest removeMembersRequest;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            removeMembersRequest = new SuperTeamDismissRequest();
        } else {
            removeMembersRequest = new KickMemberRequest();
        }
        removeMembersRequest.setTeamId(teamId);
        removeMembersRequest.setAccounts(teamMemberAccountIds);
        removeMembersRequest.setV2Request(true);
        removeMembersRequest.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(removeMembersRequest);
    }

    /**
     * Sends a join application with an optional postscript. The result is delivered through the
     * responder; no local team record is created here.
     */
    @Override
    public void applyJoinTeam(String teamId, V2NIMTeamType teamType, String postscript, V2NIMSuccessCallback<V2NIMTeam> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("applyJoinTeam")) {
            return;
        }
        if (!isValidTeamParams(teamId, teamType, "applyJoinTeam")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        JoinApplyRequest applyToJoinTeamRequest;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            applyToJoinTeamRequest = new SuperTeamNickRequest(teamId, postscript);
        } else {
            applyToJoinTeamRequest = new JoinApplyRequest(teamId, postscript);
        }
        applyToJoinTeamRequest.setV2Request(true);
        applyToJoinTeamRequest.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(applyToJoinTeamRequest);
    }

    /**
     * Approves an application record whose operator is the applicant. Unlike the invitation
     * handlers, the responder is not set on the request: onResponse replies itself, with null on
     * success or the server code on failure. Local status updates use refreshJoinActionStatus
     * rather than updateJoinActionStatus.
     */
    @Override
    public void acceptJoinApplication(V2NIMTeamJoinActionInfo applicationInfo, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("acceptJoinApplication")) {
            return;
        }
        // Only records typed APPLICATION pass. Invitation records must go through acceptInvitation
        // instead.
        if (applicationInfo == null || applicationInfo.getActionType() != V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION) {
            Logger.warn("V2NIMTeamService", "acceptJoinApplication applicationInfo is null or invalid");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        String teamId = applicationInfo.getTeamId();
        V2NIMTeamType teamType = applicationInfo.getTeamType();
        if (!isValidTeamParams(teamId, teamType, "acceptJoinApplication")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        String applyAccountId = applicationInfo.getOperatorAccountId();
        if (TextUtils.isEmpty(applyAccountId)) {
            Logger.warn("V2NIMTeamService", "acceptJoinApplication applyAccountId is empty");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        ProcessApplyRequest responseApplicationReq;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            responseApplicationReq = new SuperTeamJoinRequest(teamId, applyAccountId, null, true);
        } else {
            responseApplicationReq = new ProcessApplyRequest(teamId, applyAccountId, null, true);
        }
        responseApplicationReq.setV2Request(true);
        // The responder is kept in a local variable so that onResponse can answer it after
        // updating the stored record.
        Responder responder = getResponder();
        BaseTask task = new BaseTask(responseApplicationReq) {
            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    V2TeamHelper.refreshJoinActionStatus(applicationInfo, V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_AGREED);
                    TeamServiceImpl.this.respondSuccess(responder, null);
                } else {
                    int code = response.getResCode();
                    if (TeamServiceImpl.this.shouldRetryRequest(code)) {
                        V2TeamHelper.refreshJoinActionStatus(applicationInfo, V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED);
                    }
                    // The failure reply is sent whether or not the record was marked EXPIRED just
                    // above.
                    TeamServiceImpl.this.respondFailure(responder, response.getResCode(), "acceptJoinApplication failed");
                }
            }
        };
        RequestDispatcher.getInstance().sendTask(task);
    }

    /**
     * The mirror of acceptJoinApplication: it passes the postscript and false, marks the record
     * REJECTED on success, and replies explicitly from onResponse.
     */
    @Override
    public void rejectJoinApplication(V2NIMTeamJoinActionInfo applicationInfo, String postscript, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("rejectJoinApplication")) {
            return;
        }
        if (applicationInfo == null || applicationInfo.getActionType() != V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION) {
            Logger.warn("V2NIMTeamService", "rejectJoinApplication applicationInfo is null or invalid");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        String teamId = applicationInfo.getTeamId();
        V2NIMTeamType teamType = applicationInfo.getTeamType();
        if (!isValidTeamParams(teamId, teamType, "rejectJoinApplication")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        String applyAccountId = applicationInfo.getOperatorAccountId();
        if (TextUtils.isEmpty(applyAccountId)) {
            Logger.warn("V2NIMTeamService", "rejectJoinApplication applyAccountId is empty");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        ProcessApplyRequest responseApplicationReq;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            responseApplicationReq = new SuperTeamJoinRequest(teamId, applyAccountId, postscript, false);
        } else {
            responseApplicationReq = new ProcessApplyRequest(teamId, applyAccountId, postscript, false);
        }
        responseApplicationReq.setV2Request(true);
        Responder responder = getResponder();
        BaseTask task = new BaseTask(responseApplicationReq) {
            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    V2TeamHelper.refreshJoinActionStatus(applicationInfo, V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED);
                    TeamServiceImpl.this.respondSuccess(responder, null);
                } else {
                    int code = response.getResCode();
                    if (TeamServiceImpl.this.shouldRetryRequest(code)) {
                        V2TeamHelper.refreshJoinActionStatus(applicationInfo, V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED);
                    }
                    TeamServiceImpl.this.respondFailure(responder, response.getResCode(), "rejectJoinApplication failed");
                }
            }
        };
        RequestDispatcher.getInstance().sendTask(task);
    }

    /**
     * Changes the role of the listed accounts. Only a manager/non-manager flag is sent, so OWNER
     * cannot be requested here. The reply is sent from onResponse with the captured responder,
     * because the request carries none.
     */
    @Override
    public void updateTeamMemberRole(String teamId, V2NIMTeamType teamType, List<String> accountIds, V2NIMTeamMemberRole memberRole, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("updateTeamMemberRole")) {
            return;
        }
        if (!isValidTeamParams(teamId, teamType, "updateTeamMemberRole")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (CollectionUtils.isEmpty(accountIds)) {
            Logger.warn("V2NIMTeamService", "updateTeamMemberRole memberAccountIds is null or empty");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Example: MANAGER sends asManager=true; NORMAL, or any other non-owner role, sends false;
        // OWNER or null fails before sending.
        if (memberRole == null || memberRole == V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_OWNER) {
            Logger.warn("V2NIMTeamService", "updateTeamMemberRole memberRole is null or not support");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        boolean asManager = memberRole == V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_MANAGER;
        ChangeManagerRequest updateRoleRequest;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            updateRoleRequest = new SuperTeamApplyRequest(teamId, accountIds, asManager);
        } else {
            updateRoleRequest = new ChangeManagerRequest(teamId, accountIds, asManager);
        }
        updateRoleRequest.setV2Request(true);
        Responder responder = getResponder();
        BaseTask task = new BaseTask(updateRoleRequest) {
            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    TeamServiceImpl.this.respondSuccess(responder, null);
                } else {
                    TeamServiceImpl.this.respondFailure(responder, response.getResCode(), "updateTeamMemberRole failed");
                }
            }
        };
        RequestDispatcher.getInstance().sendTask(task);
    }

    /**
     * Hands ownership to another account, optionally leaving the team in the same request via the
     * leave flag.
     */
    @Override
    public void transferTeamOwner(String teamId, V2NIMTeamType teamType, String accountId, boolean leave, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("transferTeamOwner")) {
            return;
        }
        if (!isValidTeamParams(teamId, teamType, "transferTeamOwner")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The target must be non-empty and differ from the logged-in account; transferring to
        // oneself fails with invalid parameter.
        if (TextUtils.isEmpty(accountId) || accountId.equals(AccountInfo.getAccount())) {
            Logger.warn("V2NIMTeamService", "transferTeamOwner accountId is null or empty");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        TransferTeamRequest transferOwnerRequest;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            transferOwnerRequest = new SuperTeamMessageRequest(teamId, accountId, leave);
        } else {
            transferOwnerRequest = new TransferTeamRequest(teamId, accountId, leave);
        }
        transferOwnerRequest.setV2Request(true);
        transferOwnerRequest.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(transferOwnerRequest);
    }

    /**
     * Updates the current user's own member record in a team. The member packet is built from the
     * params with a null fourth argument, and the request is built with a null second argument;
     * modifyTeamMembersFollow fills that same slot with its follow content.
     */
    @Override
    public void updateSelfTeamMemberInfo(String teamId, V2NIMTeamType teamType, V2NIMUpdateSelfMemberInfoParams memberInfoParams, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("updateSelfTeamMemberInfo")) {
            return;
        }
        if (!isValidTeamParams(teamId, teamType, "updateSelfTeamMemberInfo")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (memberInfoParams == null || !memberInfoParams.isValid()) {
            Logger.warn("V2NIMTeamService", "updateSelfTeamMemberInfo memberInfoParams is invalid");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        Property packet = TeamPacketBuilder.updateSelfMemberInfoPacket(teamId, teamType, memberInfoParams, null);
        UpdateMemberInfoRequest updateSelfMemberRequest;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            updateSelfMemberRequest = new UpdateSuperMemberInfoRequest(packet, null);
        } else {
            updateSelfMemberRequest = new UpdateMemberInfoRequest(packet, null);
        }
        // The antispam packet comes from the params object itself, not from a separate argument as
        // in updateTeamInfo.
        if (memberInfoParams.getAntispamConfig() != null) {
            updateSelfMemberRequest.setAntispam(TeamPacketBuilder.antispamConfigPacket(memberInfoParams.getAntispamConfig()));
        }
        updateSelfMemberRequest.setV2Request(true);
        updateSelfMemberRequest.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(updateSelfMemberRequest);
    }

    /**
     * Sets a member's team nickname. When the target is the current user, the self member-info
     * request is used; otherwise, the other-member request. Keys 1 and 5 are always filled. Key 3
     * holds the target account and is filled only for another member. An empty nickname is
     * allowed; only null is rejected.
     */
    @Override
    public void updateTeamMemberNick(String teamId, V2NIMTeamType teamType, String accountId, String teamNick, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("updateTeamMemberNick")) {
            return;
        }
        if (!isValidTeamParams(teamId, teamType, "updateTeamMemberNick")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            Logger.warn("V2NIMTeamService", "updateTeamMemberNick accountId is empty");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (teamNick == null) {
            Logger.warn("V2NIMTeamService", "updateTeamMemberNick nick is null");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Self is decided by comparing the account with AccountInfo.getAccount(). The comparison
        // runs after the empty check, so accountId is non-null here.
        boolean isSelf = accountId.equals(AccountInfo.getAccount());
        ProtocolRequest updateSelfMemberRequest;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            Property reader = new Property();
            reader.putString(1, teamId);
            reader.putString(5, teamNick);
            if (!isSelf) {
                reader.putString(3, accountId);
            }
            if (isSelf) {
                updateSelfMemberRequest = new UpdateSuperMemberInfoRequest(reader, null);
            } else {
                updateSelfMemberRequest = new UpdateOtherSuperMemberInfoRequest(reader);
            }
        } else {
            Property reader = new Property();
            reader.putString(1, teamId);
            reader.putString(5, teamNick);
            if (!isSelf) {
                reader.putString(3, accountId);
            }
            if (isSelf) {
                updateSelfMemberRequest = new UpdateMemberInfoRequest(reader, null);
            } else {
                updateSelfMemberRequest = new UpdateOtherMemberInfoRequest(reader);
            }
        }
        updateSelfMemberRequest.setV2Request(true);
        updateSelfMemberRequest.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(updateSelfMemberRequest);
    }

    /**
     * Same routing as updateTeamMemberNick, with the account, nickname and antispam config read
     * from one params object. The params object is null-checked before its getters are called. For
     * the current user, the antispam packet goes through setAntispam; for other members, it goes
     * through setAntispamTag.
     */
    @Override
    public void updateTeamMemberNickEx(String teamId, V2NIMTeamType teamType, V2NIMUpdateMemberNickParams nickParams, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("updateTeamMemberNickEx")) {
            return;
        }
        if (nickParams == null) {
            Logger.warn("V2NIMTeamService", "updateTeamMemberNickEx nickParams is empty");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        String accountId = nickParams.getAccountId();
        String nick = nickParams.getTeamNick();
        V2NIMAntispamConfig antispamConfig = nickParams.getAntispamConfig();
        if (!isValidTeamParams(teamId, teamType, "updateTeamMemberNickEx")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            Logger.warn("V2NIMTeamService", "updateTeamMemberNickEx accountId is empty");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (nick == null) {
            Logger.warn("V2NIMTeamService", "updateTeamMemberNickEx nick is null");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        boolean isSelf = accountId.equals(AccountInfo.getAccount());
        ProtocolRequest updateSelfMemberRequest;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            Property reader = new Property();
            reader.putString(1, teamId);
            reader.putString(5, nick);
            if (!isSelf) {
                reader.putString(3, accountId);
            }
            if (isSelf) {
                UpdateSuperMemberInfoRequest selfMemberUpdate = new UpdateSuperMemberInfoRequest(reader, null);
                updateSelfMemberRequest = selfMemberUpdate;
                // The concrete request type is kept in its own variable because the antispam
                // setter exists on the subclass, not on ProtocolRequest.
                if (antispamConfig != null) {
                    selfMemberUpdate.setAntispam(TeamPacketBuilder.antispamConfigPacket(antispamConfig));
                }
            } else {
                UpdateOtherSuperMemberInfoRequest selfMemberUpdate = new UpdateOtherSuperMemberInfoRequest(reader);
                updateSelfMemberRequest = selfMemberUpdate;
                if (antispamConfig != null) {
                    selfMemberUpdate.setAntispamTag(TeamPacketBuilder.antispamConfigPacket(antispamConfig));
                }
            }
        } else {
            Property reader = new Property();
            reader.putString(1, teamId);
            reader.putString(5, nick);
            if (!isSelf) {
                reader.putString(3, accountId);
            }
            if (isSelf) {
                UpdateMemberInfoRequest selfMemberUpdate = new UpdateMemberInfoRequest(reader, null);
                updateSelfMemberRequest = selfMemberUpdate;
                if (antispamConfig != null) {
                    selfMemberUpdate.setAntispam(TeamPacketBuilder.antispamConfigPacket(antispamConfig));
                }
            } else {
                UpdateOtherMemberInfoRequest selfMemberUpdate = new UpdateOtherMemberInfoRequest(reader);
                updateSelfMemberRequest = selfMemberUpdate;
                if (antispamConfig != null) {
                    selfMemberUpdate.setAntispamTag(TeamPacketBuilder.antispamConfigPacket(antispamConfig));
                }
            }
        }
        updateSelfMemberRequest.setV2Request(true);
        updateSelfMemberRequest.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(updateSelfMemberRequest);
    }

    /**
     * Sends the chat-banned mode as its integer value. Null and BANNED_ALL are both refused with
     * invalid parameter before any request is built. Super teams use the SuperTeamNotifyRequest
     * subtype of MuteTeamRequest.
     */
    @Override
    public void setTeamChatBannedMode(String teamId, V2NIMTeamType teamType, V2NIMTeamChatBannedMode chatBannedMode, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("setTeamChatBannedMode")) {
            return;
        }
        if (!isValidTeamParams(teamId, teamType, "setTeamChatBannedMode")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (chatBannedMode == null || chatBannedMode == V2NIMTeamChatBannedMode.V2NIM_TEAM_CHAT_BANNED_MODE_BANNED_ALL) {
            Logger.warn("V2NIMTeamService", "setTeamChatBannedMode chatBannedMode is invalid");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        MuteTeamRequest modifyTypeRequest;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            modifyTypeRequest = new SuperTeamNotifyRequest(teamId, chatBannedMode.getValue());
        } else {
            modifyTypeRequest = new MuteTeamRequest(teamId, chatBannedMode.getValue());
        }
        modifyTypeRequest.setV2Request(true);
        modifyTypeRequest.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(modifyTypeRequest);
    }

    /**
     * Bans or unbans one member. The super-team request takes an account list, so the single
     * account is wrapped with CollectionUtils.asList; the normal request takes the account
     * directly.
     */
    @Override
    public void setTeamMemberChatBannedStatus(String teamId, V2NIMTeamType teamType, String accountId, boolean chatBanned, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("setTeamMemberChatBannedStatus")) {
            return;
        }
        if (!isValidTeamParams(teamId, teamType, "setTeamMemberChatBannedStatus")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            Logger.warn("V2NIMTeamService", "setTeamMemberChatBannedStatus accountId is null or empty");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        ProtocolRequest muteMemberRequest;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            muteMemberRequest = new SuperMuteMemberRequest(teamId, CollectionUtils.asList(accountId), chatBanned);
        } else {
            muteMemberRequest = new MuteMemberRequest(teamId, accountId, chatBanned);
        }
        muteMemberRequest.setV2Request(true);
        muteMemberRequest.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(muteMemberRequest);
    }

    /**
     * Local read only, replied through notifySuccess. A null list is passed straight to
     * getTeamsOfTypes. A list containing INVALID or a null element is rejected.
     */
    @Override
    public void getJoinedTeamList(List<V2NIMTeamType> teamTypes, V2NIMSuccessCallback<List<V2NIMTeam>> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("getJoinedTeamList")) {
            return;
        }
        // A null list and a list holding null are treated differently: the first is allowed
        // through, the second fails.
        if (teamTypes != null && (teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) || teamTypes.contains(null))) {
            Logger.warn("V2NIMTeamService", "getJoinedTeamList teamTypes is invalid");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        List<V2NIMTeam> result = V2TeamHelper.getTeamsOfTypes(teamTypes);
        notifySuccess(result);
    }

    /**
     * Synchronous form of the same local read. Errors are returned inside the result instead of
     * through callbacks.
     */
    @Override
    public V2NIMSyncResult<List<V2NIMTeam>> getJoinedTeamList(List<V2NIMTeamType> teamTypes) {
        V2NIMError error = checkLoginStateSync("getJoinedTeamList");
        if (error != null) {
            Logger.warn("V2NIMTeamService", "getJoinedTeamList isLoginStateSync failed");
            return new V2NIMSyncResult<>(error);
        }
        if (teamTypes != null && (teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) || teamTypes.contains(null))) {
            Logger.warn("V2NIMTeamService", "getJoinedTeamList teamTypes is invalid");
            V2NIMErrorImpl errorImpl = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "getJoinedTeamList teamTypes is invalid");
            return new V2NIMSyncResult<>(errorImpl);
        }
        List<V2NIMTeam> result = V2TeamHelper.getTeamsOfTypes(teamTypes);
        return new V2NIMSyncResult<>(result);
    }

    /**
     * Same checks as getJoinedTeamList. The lookup goes to getMyTeamsOfTypes, which returns only
     * teams owned by the current user.
     */
    @Override
    public V2NIMSyncResult<List<V2NIMTeam>> getOwnerTeamList(List<V2NIMTeamType> teamTypes) {
        V2NIMError error = checkLoginStateSync("getOwnerTeamList");
        if (error != null) {
            Logger.warn("V2NIMTeamService", "getOwnerTeamList isLoginStateSync failed");
            return new V2NIMSyncResult<>(error);
        }
        if (teamTypes != null && (teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) || teamTypes.contains(null))) {
            Logger.warn("V2NIMTeamService", "getOwnerTeamList teamTypes is invalid");
            V2NIMErrorImpl errorImpl = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "getJoinedTeamList teamTypes is invalid");
            return new V2NIMSyncResult<>(errorImpl);
        }
        List<V2NIMTeam> result = V2TeamHelper.getMyTeamsOfTypes(teamTypes);
        return new V2NIMSyncResult<>(result);
    }

    /**
     * When the service state check fails this returns 0, which cannot be told apart from having no
     * teams. The types list is passed to getTeamCount without validation.
     */
    @Override
    public int getJoinedTeamCount(List<V2NIMTeamType> teamTypes) {
        if (!checkServiceState("getJoinedTeamCount")) {
            return 0;
        }
        return V2TeamHelper.getTeamCount(teamTypes);
    }

    /**
     * Pages team members. An empty token starts a first page that may come from the cloud or from
     * the database. A later token is parsed as an IdKey: a string-keyed token continues cloud
     * paging from the server's key, and an integer-keyed token continues local paging at that
     * offset. queryLocalTeamMemberList issues integer tokens, and cloud paging continues from
     * string keys.
     */
    @Override
    public void getTeamMemberList(String teamId, V2NIMTeamType teamType, V2NIMTeamMemberQueryOption queryOption, V2NIMSuccessCallback<V2NIMTeamMemberListResult> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("getTeamMemberList")) {
            return;
        }
        if (!isValidTeamParams(teamId, teamType, "getTeamMemberList")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (queryOption == null || !queryOption.isValid()) {
            Logger.warn("V2NIMTeamService", "getTeamMemberList queryOption is invalid");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        String nextToken = queryOption.getNextToken();
        Responder responder = getResponder();
        if (TextUtils.isEmpty(nextToken)) {
            getTeamMemberListFirstPage(teamId, teamType, queryOption, responder);
            return;
        }
        Logger.info("V2NIMTeamService", "getTeamMemberList nextToken = " + nextToken);
        // A token that IdKey cannot parse fails with invalid parameter before any query runs.
        IdKey memberPageToken = IdKey.parse(nextToken);
        if (memberPageToken == null) {
            Logger.warn("V2NIMTeamService", "getTeamMemberList nextToken is invalid");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }

        if (memberPageToken.isStringKeyed()) {
            // 从云端进行分页查询
            GetMemberListByPageRequest queryReq = new GetMemberListByPageRequest(teamId, teamType,
                    queryOption.getRoleQueryType(), queryOption.isOnlyChatBanned(),
                    memberPageToken.getStringValue(), queryOption.getLimit(), queryOption.getDirection());
            queryReq.setV2Request(true);
            queryReq.setResponder(responder);
            RequestDispatcher.getInstance().sendRequest(queryReq);
        } else {
            // 从本地进行分页查询
            if (queryOption.getLimit() == null) {
                respondFailure(responder, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "limit can not be null");
                return;
            }
            // Any direction other than ASC, including null, pages in descending order.
            boolean desc = queryOption.getDirection() != V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_ASC;
            queryLocalTeamMemberList(teamId, teamType, queryOption.getRoleQueryType(), queryOption.isOnlyChatBanned(),
                    memberPageToken.getIntValue(), queryOption.getLimit(), desc, responder);
        }

    }

    /**
     * Joins the per-team pending queue before syncing. If a member sync for this team is already
     * running, the call only waits; when that sync ends, it is answered from the database with the
     * members for its own account list. Otherwise this call runs the sync itself, and dispatch
     * then answers it together with any callers that queued meanwhile.
     */
    @Override
    public void getTeamMemberListByIds(String teamId, V2NIMTeamType teamType, List<String> accountIds, V2NIMSuccessCallback<List<V2NIMTeamMember>> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("getTeamMemberListByIds")) {
            return;
        }
        if (!isValidTeamParams(teamId, teamType, "getTeamMemberListByIds")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (CollectionUtils.isEmpty(accountIds)) {
            Logger.warn("V2NIMTeamService", "getTeamMemberListByIds accountIds is null or empty");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }

        Responder responder = getResponder();
        // 先走一层Pending逻辑
        TeamReferImpl key = new TeamReferImpl(teamId,teamType);
        TeamMemberRequestData requestData = new TeamMemberRequestData(key,responder,accountIds);
        // True when another call already owns the sync for this team. In that case this request
        // sits in that call's list, and returning here without replying is expected.
        boolean needWait = enqueueTeamMemberRequest(requestData);
        if (needWait){
            // 此刻在等待
            return;
        } else {
            syncTeamMembersByIds(requestData);
        }
    }

    /**
     * Synchronous read from the database only. Accounts without a local member row are simply left
     * out. No sync is started and the pending queue is not touched.
     */
    @Override
    public V2NIMSyncResult<List<V2NIMTeamMember>> getTeamMemberListByIds(String teamId, V2NIMTeamType teamType, List<String> accountIds) {
        V2NIMError error = checkLoginStateSync("getTeamMemberListByIds");
        if (error != null) {
            Logger.warn("V2NIMTeamService", "getTeamMemberListByIds isLoginStateSync failed");
            return new V2NIMSyncResult<>(error);
        }
        if (!isValidTeamParams(teamId, teamType, "getTeamMemberListByIds")) {
            V2NIMErrorImpl errorImpl = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "teamId or teamType is invalid");
            return new V2NIMSyncResult<>(errorImpl);
        }
        if (CollectionUtils.isEmpty(accountIds)) {
            Logger.warn("V2NIMTeamService", "getTeamMemberListByIds accountIds is null or empty");
            V2NIMErrorImpl errorImpl = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "getTeamMemberListByIds accountIds is null or empty");
            return new V2NIMSyncResult<>(errorImpl);
        }
        List<V2NIMTeamMember> localMembers = V2TeamHelper.getTeamMembersByIds(teamId, teamType, accountIds);
        return new V2NIMSyncResult<>(localMembers);
    }

    /**
     * Collects the current user's own member records. A null or empty list means both normal and
     * super teams. For example, [SUPER] returns only super-team entries. Only INVALID is rejected;
     * a null element matches neither branch and adds nothing.
     */
    @Override
    public void getJoinedTeamMembers(List<V2NIMTeamType> teamTypes, V2NIMSuccessCallback<List<V2NIMTeamMember>> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("getJoinedTeamMembers")) {
            return;
        }
        if (teamTypes != null && teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID)) {
            // 不允许有非法的群类型
            Logger.warn("V2NIMTeamService", "getJoinedTeamMembers teamTypes contains V2NIM_TEAM_TYPE_INVALID");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "teamTypes contains V2NIM_TEAM_TYPE_INVALID");
            return;
        }
        List<V2NIMTeamMember> result = new ArrayList<>();
        boolean all = teamTypes == null || teamTypes.isEmpty();
        if (all || teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL)) {
            result.addAll(V2TeamHelper.getAllMyTeamMembers(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL));
        }
        if (all || teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER)) {
            result.addAll(V2TeamHelper.getAllMyTeamMembers(V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER));
        }
        notifySuccess(result);
    }

    /**
     * Returns false when the caller must run the member sync itself, and true when it should wait.
     * An absent key gets a new list that holds this request, so the starter is answered by
     * dispatch along with the waiters. A present key with a list appends this request and returns
     * true. The branch for a present key with a null list rebuilds the list and lets this caller
     * start a sync.
     */
    private boolean enqueueTeamMemberRequest(TeamMemberRequestData pendingRequestData) {
        synchronized (pendingRequestLock) {
            TeamReferImpl key = pendingRequestData.getTeamKey();
            if (pendingRequests.containsKey(key)) {
                List<TeamMemberRequestData> pendingRequestDataList = pendingRequests.get(key);
                if (pendingRequestDataList == null) {
                    // 兼容性处理，不进入也行
                    Logger.info("V2NIMTeamService", "checkTeamMemberRequesting containsKey,but pendingRequestDataList is null,key = " + key);
                    pendingRequestDataList = new ArrayList<>();
                    pendingRequests.put(key, pendingRequestDataList);
                    pendingRequestDataList.add(pendingRequestData);
                    return false;
                }
                Logger.info("V2NIMTeamService", "checkTeamMemberRequesting, pendingRequestDataList size = " + pendingRequestDataList.size() + ", key = " + key);
                Logger.verbose("V2NIMTeamService", "checkTeamMemberRequesting, pendingRequestDataList = " + pendingRequestDataList);
                pendingRequestDataList.add(pendingRequestData);
                return true;
            } else {
                Logger.info("V2NIMTeamService", "checkTeamMemberRequesting not containsKey");
                List<TeamMemberRequestData> pendingRequestDataList = new ArrayList<>();
                pendingRequests.put(key, pendingRequestDataList);
                pendingRequestDataList.add(pendingRequestData);
                return false;
            }
        }
    }

    /**
     * Runs under the same lock as enqueue. A request that enqueues concurrently therefore either
     * lands in the list being removed, and is answered, or finds no key and starts a new sync.
     */
    private List<TeamMemberRequestData> removePendingRequests(TeamReferImpl key) {
        synchronized (pendingRequestLock) {
            return pendingRequests.remove(key);
        }
    }

    /**
     * Decides whether the team's members need a server sync. The local list is stale when the
     * cached timetag is 0 or older than the database's newest member timetag. Otherwise it is
     * stale when the stored member count differs from the team's count. Example: cached 100,
     * newest 150 → sync from 100. Cached 150, newest 150, 48 rows vs a count of 50 → full sync
     * with timetag 0. If nothing is stale, waiting callers are answered from the database at once.
     */
    private void syncTeamMembersByIds(TeamMemberRequestData requestData) {
        Logger.info("V2NIMTeamService", "getTeamMemberListByIds, requestData = " + requestData);
        String teamId = requestData.getTeamId();
        V2NIMTeamType teamType = requestData.getTeamType();
        SyncTeamMemberRequest request = null;
        long currentTimeTag;
        long newestTimeTag;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            newestTimeTag = SuperTeamDBHelper.queryMemberTimetag(teamId);
            currentTimeTag = LoginDataCache.getSuperTeamMemberTimetag(teamId);
            boolean isSuperTeamMemberListExpire = currentTimeTag == 0 || currentTimeTag < newestTimeTag;
            Logger.info("V2NIMTeamService", "getTeamMemberListByIds, isSuperTeamMemberListExpire = " + isSuperTeamMemberListExpire + " teamId = " + teamId + " currentTimeTag = " + currentTimeTag + " newestTimeTag = " + newestTimeTag);
            boolean isSuperTeamMemberCountMismatch = false;
            if (!isSuperTeamMemberListExpire) {
                isSuperTeamMemberCountMismatch = isSuperTeamMemberCountMismatch(teamId);
                isSuperTeamMemberListExpire = isSuperTeamMemberCountMismatch;
                Logger.info("V2NIMTeamService", "getTeamMemberListByIds, isSuperTeamMemberCountMismatch = " + isSuperTeamMemberCountMismatch);
            }
            if (isSuperTeamMemberListExpire) {
                request = new SuperTeamKickRequest();
                request.setV2Request(true);
                request.setTeamId(teamId);
                // A count mismatch forces timetag 0, a full resync. A pure timetag lag asks only
                // for changes after the cached timetag.
                request.setTimetag(isSuperTeamMemberCountMismatch ? 0 : LoginDataCache.getSuperTeamMemberTimetag(teamId));
            }
        } else {
            newestTimeTag = TeamDBHelper.queryMemberTimetag(teamId);
            currentTimeTag = LoginDataCache.getTeamMemberTimetag(teamId);
            boolean isTeamMemberListExpire = currentTimeTag == 0 || currentTimeTag < newestTimeTag;
            Logger.info("V2NIMTeamService", "getTeamMemberListByIds, isTeamMemberListExpire = " + isTeamMemberListExpire + " teamId = " + teamId + " currentTimeTag = " + currentTimeTag + " newestTimeTag = " + newestTimeTag);
            boolean isTeamMemberCountMismatch = false;
            if (!isTeamMemberListExpire){
                isTeamMemberCountMismatch = isTeamMemberCountMismatch(teamId);
                isTeamMemberListExpire = isTeamMemberCountMismatch;
                Logger.info("V2NIMTeamService", "getTeamMemberListByIds, isTeamMemberCountMismatch = " + isTeamMemberCountMismatch);
            }
            if (isTeamMemberListExpire) {
                // 数据库已无最新数据，请求云端数据
                request = new SyncTeamMemberRequest();
                request.setV2Request(true);
                request.setTeamId(teamId);
                request.setTimetag(isTeamMemberCountMismatch ? 0 : LoginDataCache.getTeamMemberTimetag(teamId));
            }
        }
        // The two timetags read above are kept for the failure handler in the task, which compares
        // them.
        long localTimeTag = currentTimeTag;
        long cloudTimeTag = newestTimeTag;
        if (request != null) {
            BaseTask task = new BaseTask(request) {
                @Override
                public void onResponse(BaseResponse response) {
                    super.onResponse(response);
                    // After a successful sync, profiles for unknown accounts are fetched first;
                    // dispatch happens once that finishes.
                    if (response.isSuccess()) {
                        // 开始获取群用户列表
                        TeamServiceImpl.this.fetchMissingUserInfo(requestData);
                    } else {
                        int code = response.getResCode();
                        Logger.info("V2NIMTeamService", "getTeamMemberListByIds request team member failed, code = " + code);
                        // On code 406 or TEAM_MEMBER_NOT_EXIST, the cached timetag is moved up to
                        // the database's newest when it lags. Example: local 100, cloud 150 → 150
                        // is saved. The next call then passes the timetag test, though the count
                        // check can still trigger a full sync.
                        if (code == 406 || code == V2NIMErrorCode.V2NIM_ERROR_CODE_TEAM_MEMBER_NOT_EXIST.getCode()) {
                            // 本地timeTag落后于最新timeTag时更新
                            if (localTimeTag < cloudTimeTag){
                                Logger.info("V2NIMTeamService", "getTeamMemberListByIds, update local team member timeTag, teamId = " + teamId + " newestTimeTag = " + cloudTimeTag);
                                if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER){
                                    LoginDataCache.saveSuperTeamMemberTimetag(teamId, cloudTimeTag);
                                }else {
                                    LoginDataCache.saveTeamMemberTimetag(teamId, cloudTimeTag);
                                }
                            }
                        }
                        // A failed sync still answers every waiting caller with success and
                        // whatever the database holds, so no queued call is left without a reply.
                        TeamServiceImpl.this.dispatchPendingTeamMemberRequests(requestData);
                    }
                }
            };
            RequestDispatcher.getInstance().sendTask(task);
        } else {
            // No sync was needed, so the queue for this team is drained right away from local
            // data.
            dispatchPendingTeamMemberRequests(requestData);
        }
    }

    /**
     * Picks the source for the first page of members. Teams the user is not in always page from
     * the cloud. For the user's own teams, fresh data is paged locally. Stale data is synced and
     * then paged locally, but only when the query is role ALL or NORMAL with onlyChatBanned
     * exactly FALSE. Other stale queries, for example managers only, page from the cloud.
     */
    private void getTeamMemberListFirstPage(String teamId, V2NIMTeamType teamType, V2NIMTeamMemberQueryOption queryOption, Responder responder) {
        Logger.info("V2NIMTeamService", "getTeamMemberListFirst, teamId = " + teamId + " teamType = " + teamType + " queryOption = " + queryOption);
        V2NIMTeamMemberRoleQueryType roleQueryType = queryOption.getRoleQueryType();
        Boolean onlyChatBanned = queryOption.isOnlyChatBanned();
        boolean desc = queryOption.getDirection() != V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_ASC;
        Integer limit = queryOption.getLimit();

        // 普通群群成员是否需要同步判断是否
        boolean teamMemberSyncRequireRoleFilter = (roleQueryType == V2NIMTeamMemberRoleQueryType.V2NIM_TEAM_MEMBER_ROLE_QUERY_TYPE_ALL || roleQueryType == V2NIMTeamMemberRoleQueryType.V2NIM_TEAM_MEMBER_ROLE_QUERY_TYPE_NORMAL) && Boolean.FALSE.equals(onlyChatBanned);
        SyncTeamMemberRequest request = null;
        boolean isMyTeam = false;
        boolean condition = false;
        boolean needRequestTeamMember = false;
        long currentTimeTag = 0L;
        long newestTimeTag = 0L;

        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            isMyTeam = SuperTeamDBHelper.isMyTeam(teamId);
            newestTimeTag = SuperTeamDBHelper.queryMemberTimetag(teamId);
            currentTimeTag = LoginDataCache.getSuperTeamMemberTimetag(teamId);
            // Here condition means the local member list is fresh: the cached timetag is non-zero
            // and not behind the database's newest. The count check below can still clear it.
            condition = currentTimeTag != 0 && currentTimeTag >= newestTimeTag;
            Logger.info("V2NIMTeamService", "getTeamMemberListFirst, isSuperTeamMemberListExpire = " + !condition + " teamId = " + teamId + " currentTimeTag = " + currentTimeTag + " newestTimeTag = " + newestTimeTag);
            boolean isSuperTeamMemberCountMismatch = false;
            if (condition) {
                isSuperTeamMemberCountMismatch = isSuperTeamMemberCountMismatch(teamId);
                condition = !isSuperTeamMemberCountMismatch;
                Logger.info("V2NIMTeamService", "getTeamMemberListFirst, isSuperTeamMemberCountMismatch = " + isSuperTeamMemberCountMismatch);
            }
            // A sync request is built only for the user's own team, with stale data, for a query
            // the local sync can serve.
            needRequestTeamMember = isMyTeam && !condition && teamMemberSyncRequireRoleFilter;

            if (needRequestTeamMember) {
                request = new SuperTeamKickRequest();
                request.setV2Request(true);
                request.setTeamId(teamId);
                // Same rule as in syncTeamMembersByIds: count mismatch → timetag 0 (full),
                // otherwise incremental from the cached timetag.
                request.setTimetag(isSuperTeamMemberCountMismatch ? 0L : LoginDataCache.getSuperTeamMemberTimetag(teamId));
            }
        } else {
            isMyTeam = TeamDBHelper.isMyTeam(teamId);
            newestTimeTag = TeamDBHelper.queryMemberTimetag(teamId);
            currentTimeTag = LoginDataCache.getTeamMemberTimetag(teamId);
            condition = currentTimeTag != 0 && (currentTimeTag >= newestTimeTag);
            Logger.info("V2NIMTeamService", "getTeamMemberListFirst, isTeamMemberListExpire = " + !condition + " teamId = " + teamId + " currentTimeTag = " + currentTimeTag + " newestTimeTag = " + newestTimeTag);
            boolean isTeamMemberCountMismatch = false;
            if (condition) {
                isTeamMemberCountMismatch = isTeamMemberCountMismatch(teamId);
                condition = !isTeamMemberCountMismatch;
                Logger.info("V2NIMTeamService", "getTeamMemberListFirst, isTeamMemberCountMismatch = " + isTeamMemberCountMismatch);
            }
            needRequestTeamMember = isMyTeam && !condition && teamMemberSyncRequireRoleFilter;
            if (needRequestTeamMember) {
                // 数据库已无最新数据，请求云端数据
                request = new SyncTeamMemberRequest();
                request.setV2Request(true);
                request.setTeamId(teamId);
                request.setTimetag(isTeamMemberCountMismatch ? 0L : LoginDataCache.getTeamMemberTimetag(teamId));
            }

        }
        // 非本人所在群，或本地数据已过期且无法通过同步补齐时，查询云端
        boolean queryCloud = !(isMyTeam && (condition || teamMemberSyncRequireRoleFilter));
        Logger.info("V2NIMTeamService", "getTeamMemberListFirst, queryCloud = " + queryCloud + " teamId = " + teamId);
        if (queryCloud) {
            // 从云端进行分页查询
            GetMemberListByPageRequest queryReq = new GetMemberListByPageRequest(teamId, teamType,
                    roleQueryType, onlyChatBanned,
                    "", queryOption.getLimit(),
                    queryOption.getDirection());
            queryReq.setV2Request(true);
            queryReq.setResponder(responder);
            RequestDispatcher.getInstance().sendRequest(queryReq);
        } else {
            // 本地分页
            if (limit == null) {
                respondFailure(responder, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "limit can not be null");
                return;
            }
            // The sync runs only while the auth state is LOGINED. Otherwise the possibly stale
            // local data is paged directly, without syncing.
            if (request != null && (V2NIMAuthSyncState.getSyncInstance().getLoginStatus() == V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED)) {
                // 本地同步群用户
                Logger.info("V2NIMTeamService", "getTeamMemberListFirst, sync team member");
                long localTimeTag = currentTimeTag;
                long cloudTimeTag = newestTimeTag;
                BaseTask task = new BaseTask(request) {
                    @Override
                    public void onResponse(BaseResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            Logger.info("V2NIMTeamService", "getTeamMemberListFirst, sync team member success");
                            // 同步群用户成功
                            TeamServiceImpl.this.prepareTeamMemberList(teamId, teamType, roleQueryType, Boolean.FALSE, 0, limit, desc, responder);
                        } else {
                            int code = response.getResCode();
                            Logger.info("V2NIMTeamService", "getTeamMemberListFirst request team member failed, code = " + code);
                            if (code == 406 || code == V2NIMErrorCode.V2NIM_ERROR_CODE_TEAM_MEMBER_NOT_EXIST.getCode()) {
                                // 本地timeTag落后于最新timeTag时更新
                                if (localTimeTag < cloudTimeTag){
                                    Logger.info("V2NIMTeamService", "getTeamMemberListFirst, update local team member timeTag, teamId = " + teamId + " newestTimeTag = " + cloudTimeTag);
                                    if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER){
                                        LoginDataCache.saveSuperTeamMemberTimetag(teamId, cloudTimeTag);
                                    }else {
                                        LoginDataCache.saveTeamMemberTimetag(teamId, cloudTimeTag);
                                    }
                                }
                            }
                            // 查询本地数据
                            TeamServiceImpl.this.queryLocalTeamMemberList(teamId, teamType, roleQueryType, Boolean.FALSE, 0, limit, desc, responder);
                        }
                    }
                };
                RequestDispatcher.getInstance().sendTask(task);
            } else {
                Logger.info("V2NIMTeamService", "getTeamMemberListFirst, get local team member directly");
                // Reached for fresh data, or when not logged in. The caller's own onlyChatBanned
                // value is used here.
                queryLocalTeamMemberList(teamId, teamType, roleQueryType, onlyChatBanned, 0, limit, desc, responder);
            }
        }
    }


    /**
     * Reports a mismatch when the number of stored member rows differs from the team's recorded
     * member count. Example: 48 rows against a count of 50 → true. Without a stored team record,
     * it returns false, so no full resync is forced.
     */
    private boolean isSuperTeamMemberCountMismatch(String teamId){
        SuperTeamInfo superTeamInfo = SuperTeamDBHelper.querySuperTeam(teamId);
        if (superTeamInfo == null){
            return false;
        }
        int localMemberCount = SuperTeamDBHelper.queryMemberCount(teamId);
        return localMemberCount != superTeamInfo.getMemberCount();
    }

    /**
     * Normal-team version of the same count comparison, using TeamDBHelper.
     */
    private boolean isTeamMemberCountMismatch(String teamId){
        TeamData teamData = TeamDBHelper.queryTeam(teamId);
        if (teamData == null){
            return false;
        }
        int localMemberCount = TeamDBHelper.queryMemberCount(teamId);
        return localMemberCount != teamData.getMemberCount();
    }


    /**
     * Looks up only the accounts named in this request, removing duplicates with a HashSet. It
     * fetches user profiles for those without a positive local update timetag, then dispatches the
     * waiting member requests. Dispatch runs whether or not the profile fetch succeeds.
     */
    private void fetchMissingUserInfo(TeamMemberRequestData requestData) {
        Set<String> accounts = new HashSet<>(requestData.getAccountIds());
        List<String> fetchAccountIds = new ArrayList<>();
        Map<String, Long> timetags = UserInfoDBHelper.getUpdateTimeTags(accounts);
        for (String account : accounts) {
            Long tag = timetags.get(account);
            // Skipped accounts: empty ones, the logged-in account, and any account whose stored
            // update timetag is above 0. For example, tag 0 or no row means the profile is
            // fetched.
            if (TextUtils.isEmpty(account) || account.equals(AccountInfo.getAccount()) || (tag != null && tag > 0)) {
                continue;
            }
            // 本地无资料的用户需从云端拉取
            fetchAccountIds.add(account);
        }
        if (!fetchAccountIds.isEmpty()) {
            UserMuteHelper.fetchUserInfo(fetchAccountIds, new RequestCallbackWrapper<ArrayList<UserInfo>>() {
                @Override
                public void onResult(int code, ArrayList<UserInfo> result, Throwable exception) {
                    // The result code and exception are ignored; waiting callers are answered from
                    // the database either way.
                    dispatchPendingTeamMemberRequests(requestData);
                }
            });
        } else {
            dispatchPendingTeamMemberRequests(requestData);
        }
    }

    /**
     * Removes the team's queue and answers each queued caller with the local members for its own
     * account list, so callers with different lists get different results. When the queue is
     * missing or empty, only the finishing request is answered, with NEED_RETRY.
     */
    private void dispatchPendingTeamMemberRequests(TeamMemberRequestData finishRequestData) {
        List<TeamMemberRequestData> pendingRequestDataList = removePendingRequests(finishRequestData.getTeamKey());
        if (pendingRequestDataList != null && !pendingRequestDataList.isEmpty()) {
            Logger.info("V2NIMTeamService", "getLocalTeamMemberListByIds, pendingTeamMemberRequestData size = " + pendingRequestDataList.size());
            Logger.verbose("V2NIMTeamService", "getLocalTeamMemberListByIds, pendingTeamMemberRequestData = " + pendingRequestDataList);
            for (TeamMemberRequestData pendingRequestData : pendingRequestDataList) {
                List<V2NIMTeamMember> teamMemberList = V2TeamHelper.getTeamMembersByIds(
                        pendingRequestData.getTeamId(),
                        pendingRequestData.getTeamType(),
                        pendingRequestData.getAccountIds()
                );
                respondSuccess(pendingRequestData.getTransaction(), teamMemberList);
            }
        } else {
            // 都没有，告诉其失败了
            respondFailure(finishRequestData.getTransaction(), V2NIMErrorCode.V2NIM_ERROR_CODE_NEED_RETRY.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_NEED_RETRY.getDescription());
        }
    }

    /**
     * Runs after a successful first-page sync. It fetches profiles for every stored member of the
     * team that lacks a positive local update timetag, not just the accounts on the requested
     * page, and then builds the local page.
     */
    private void prepareTeamMemberList(String teamId, V2NIMTeamType teamType,
                                       V2NIMTeamMemberRoleQueryType roleQueryType,
                                       Boolean onlyChatBanned, int offset, int limit,
                                       boolean desc, Responder responder) {
        Set<String> accounts;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            accounts = SuperTeamDBHelper.queryMemberAccountList(teamId);
        } else {
            accounts = TeamDBHelper.queryMemberAccountList(teamId);
        }
        List<String> fetchAccountIds = new ArrayList<>();
        Map<String, Long> timetags = UserInfoDBHelper.getUpdateTimeTags(accounts);
        for (String account : accounts) {
            Long tag = timetags.get(account);
            if (TextUtils.isEmpty(account) || account.equals(AccountInfo.getAccount()) || (tag != null && tag > 0)) {
                continue;
            }
            // 本地无资料的用户需从云端拉取
            fetchAccountIds.add(account);
        }
        if (!fetchAccountIds.isEmpty()) {
            UserMuteHelper.fetchUserInfo(fetchAccountIds, new RequestCallbackWrapper<ArrayList<UserInfo>>() {
                @Override
                public void onResult(int code, ArrayList<UserInfo> result, Throwable exception) {
                    // The page is built even when the profile fetch fails; the code and result are
                    // not checked.
                    queryLocalTeamMemberList(teamId, teamType, roleQueryType, onlyChatBanned, offset, limit, desc, responder);
                }
            });
        } else {
            queryLocalTeamMemberList(teamId, teamType, roleQueryType, onlyChatBanned, offset, limit, desc, responder);
        }
    }

    /**
     * Reads limit + 1 rows to learn whether more exist. Example: offset 40, limit 20, 21 rows →
     * the extra row is dropped, finished=false, next offset 60. 15 rows → finished=true, next
     * offset 0. The offset travels in an integer-keyed IdKey, which getTeamMemberList routes back
     * here for the next page.
     */
    private void queryLocalTeamMemberList(String teamId, V2NIMTeamType teamType,
                                          V2NIMTeamMemberRoleQueryType roleQueryType,
                                          Boolean onlyChatBanned, int offset, int limit, boolean desc,
                                          Responder responder) {
        Logger.info("V2NIMTeamService", "getLocalTeamMemberList, teamId = " + teamId + " teamType = " + teamType + " roleQueryType = " + roleQueryType);
        List<V2NIMTeamMember> result = V2TeamHelper.getTeamMembersByPage(teamId, teamType, roleQueryType, onlyChatBanned, offset, limit + 1, desc);
        TeamMemberListResultImpl listResult = new TeamMemberListResultImpl();
        boolean finished = result.size() <= limit;
        if (!finished) {
            // 由于多传1个，需要删掉
            result.remove(result.size() - 1);
        }
        listResult.setMemberList(result);
        listResult.setFinished(finished);
        // A finished page gets an offset-0 token; it is still encoded and returned, not left
        // empty.
        int newOffset = !finished ? offset + result.size() : 0;
        IdKey memberPageToken = new IdKey(newOffset);
        String nextToken = memberPageToken.getEncoded();
        listResult.setNextToken(nextToken);
        respondSuccess(responder, listResult);
    }

    /**
     * Maps account ids to the accounts that invited them. Local member rows come first. The
     * missing accounts are then fetched, unless every account is local or the device is offline
     * with at least one hit. Fetched invitors are saved to the team database and merged into the
     * reply.
     */
    @Override
    public void getTeamMemberInvitor(String teamId, V2NIMTeamType teamType, List<String> accountIds, V2NIMSuccessCallback<Map<String, String>> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("getTeamMemberInvitor")) {
            return;
        }
        if (!isValidTeamParams(teamId, teamType, "getTeamMemberInvitor")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (CollectionUtils.isEmpty(accountIds)) {
            Logger.warn("V2NIMTeamService", "getTeamMemberInvitor accountIds is null or empty");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        Responder responder = getResponder();
        // Sized at twice the account count, which leaves room for all entries without growth at
        // the default load factor.
        Map<String, String> resultMap = new HashMap<>(accountIds.size() * 2);

        List<V2NIMTeamMember> localMemberList = V2TeamHelper.getTeamMembersByIds(teamId, teamType, accountIds);
        if (CollectionUtils.isNotEmpty(localMemberList)) {
            for (V2NIMTeamMember member : localMemberList) {
                // The cast exposes getInvitorAccountId, which the V2NIMTeamMember interface does
                // not offer. It assumes V2TeamHelper returns converter instances.
                V2NIMTeamMemberConverter converter = (V2NIMTeamMemberConverter) member;
                resultMap.put(converter.getAccountId(), converter.getInvitorAccountId());
            }
        }
        // Same rule as getTeamInfoByIds: all found, or offline with at least one found → reply
        // locally. With no local hits, the cloud path runs even offline.
        if (!resultMap.isEmpty() && (resultMap.size() == accountIds.size() || !CurrentSession.isOnline())) {
            Logger.info("V2NIMTeamService", "getTeamMemberInvitor query db success,size = " + localMemberList.size());
            respondSuccess(responder, resultMap);
        } else {
            // Despite the name, this holds account ids still missing locally. For example,
            // accounts [a,b,c] with a and c local leaves [b].
            List<String> dbTeamIds = new LinkedList<>(accountIds);
            for (V2NIMTeamMember member : localMemberList) {
                dbTeamIds.remove(member.getAccountId());
            }
            if (dbTeamIds.isEmpty()) {
                respondSuccess(responder, resultMap);
            } else {
                // 远程查询邀请人
                GetMemberInvitorRequest request;
                if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                    request = new SuperTeamSearchRequest(teamId, dbTeamIds);
                } else {
                    request = new GetMemberInvitorRequest(teamId, dbTeamIds);
                }
                request.setV2Request(true);
                BaseTask task = new BaseTask(request) {
                    @Override
                    public void onResponse(BaseResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            StringMapProperty invitors = ((TeamMemberInvitorResponse) response).getInvitors();
                            HashMap<String, String> needSaves = new HashMap<>();
                            if (invitors != null && invitors.getMap() != null) {
                                needSaves.putAll(invitors.getMap());
                            }
                            // BaseTask's request field is the request passed in above. The
                            // instanceof test picks which database receives the invitors.
                            GetMemberInvitorRequest memberRequest = (GetMemberInvitorRequest) this.request;
                            if (this.request instanceof SuperTeamSearchRequest){
                                SuperTeamDBHelper.updateTeamMemberInvitor(memberRequest.getTeamId(), needSaves);
                            }else {
                                TeamDBHelper.updateTeamMemberInvitor(memberRequest.getTeamId(), needSaves);
                            }
                            // 合并数据
                            resultMap.putAll(needSaves);
                            TeamServiceImpl.this.respondSuccess(responder, resultMap);
                        } else {
                            int code = response.getResCode();
                            // Local invitors are returned on a timeout or send failure; any other
                            // failure, or a failure with no local hit, is reported with the server
                            // code.
                            if (!resultMap.isEmpty() && (code == V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT.getCode() || code == V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_SEND_FAILED.getCode())) {
                                Logger.info("V2NIMTeamService", "getTeamMemberInvitor time out,size = " + localMemberList.size());
                                TeamServiceImpl.this.respondSuccess(responder, resultMap);
                            } else {
                                TeamServiceImpl.this.respondFailure(responder, code, "getTeamMemberInvitor failed");
                            }
                        }
                    }
                };
                RequestDispatcher.getInstance().sendTask(task);
            }
        }
    }

    /**
     * Pages join-action records from the local store only. The next offset is the current offset
     * plus the rows returned, and the page is finished when fewer rows than the limit come back.
     * Example: offset 0, limit 50 → 50 rows gives offset 50, not finished; 12 rows gives offset
     * 12, finished.
     */
    @Override
    public void getTeamJoinActionInfoList(V2NIMTeamJoinActionInfoQueryOption queryOption, V2NIMSuccessCallback<V2NIMTeamJoinActionInfoResult> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("getTeamJoinActionInfoList")) {
            return;
        }
        if (queryOption == null || !queryOption.isValid()) {
            Logger.warn("V2NIMTeamService", "getTeamJoinActionInfoList option is invalid");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        List<V2NIMTeamJoinActionInfo> result = V2TeamHelper.getJoinActions(queryOption.getTypes(), queryOption.getOffset(), queryOption.getLimit(), queryOption.getStatus());
        TeamJoinActionInfoResultImpl actionInfoResult = new TeamJoinActionInfoResultImpl();
        actionInfoResult.setInfos(result);
        actionInfoResult.setOffset(queryOption.getOffset() + result.size());
        actionInfoResult.setFinished(result.size() < queryOption.getLimit());
        notifySuccess(actionInfoResult);
    }

    /**
     * Searches the local normal and super team tables by keyword, ignoring team status, and
     * returns them in one list, normal teams first. Only TeamData and SuperTeamInfo instances are
     * converted; other Team implementations are skipped.
     */
    @Override
    public void searchTeamByKeyword(String keyword, V2NIMSuccessCallback<List<V2NIMTeam>> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("searchTeamByKeyword")) {
            // v2状态无效
            return;
        }
        if (!TextUtils.isEmpty(keyword)) {
            List<Team> teams = TeamDBHelperV2.searchTeamsByKeywordIgnoreStatus(keyword);
            List<SuperTeam> superTeams = SuperTeamDBHelperV2.searchTeamsByKeywordIgnoreStatus(keyword);

            List<V2NIMTeam> result = new ArrayList<>();
            if (teams != null) {
                for (Team team : teams) {
                    if (team instanceof TeamData) {
                        result.add(TeamImpl.fromTeam((TeamData) team));
                    }
                }
            }
            if (superTeams != null) {
                for (SuperTeam superTeam : superTeams) {
                    if (superTeam instanceof SuperTeamInfo) {
                        result.add(TeamImpl.fromSuperTeam((SuperTeamInfo) superTeam));
                    }
                }
            }
            getResponder().setResult(result).setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).reply();
        } else {
            // keyword为空时，返回参数异常
            if (failureCallback != null) {
                failureCallback.onFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        String.format("invalid keyword: %s", keyword)));
            }
        }
    }

    /**
     * Validates the params through their own isValidWithErrorMsg message, then overrides the limit
     * with Integer.MAX_VALUE before handing the search to SearchManager. The caller's limit
     * therefore has no effect on this path.
     */
    @Override
    public void searchTeams(V2NIMTeamSearchParams searchParams, V2NIMSuccessCallback<List<V2NIMTeam>> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("searchTeams")) {
            return;
        }
        Responder responder = getResponder();
        if (searchParams == null) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "searchParams is null").reply();
            return;
        }
        String errorMsg = searchParams.isValidWithErrorMsg();
        if (errorMsg != null) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), errorMsg).reply();
            return;
        }
        searchParams.setLimit(Integer.MAX_VALUE);
        SearchManager.getInstance().searchTeams(responder, searchParams);
    }

    /**
     * Local keyword search over members of one team type. Paging uses an offset carried in a
     * Base64 token of six fields joined by '#': keyword, team type text, team id or empty, limit,
     * order text, and next offset. A token is accepted only when its first five fields match the
     * current options.
     */
    @Override
    public void searchTeamMembers(V2NIMTeamMemberSearchOption searchOption, V2NIMSuccessCallback<V2NIMTeamMemberSearchResult> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("searchTeamMembers")) {
            return;
        }
        if (searchOption == null) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMTeamMemberSearchOption is null").reply();
            return;
        }
        String keyword = searchOption.getKeyword();
        V2NIMTeamType teamType = searchOption.getTeamType();
        String teamId = searchOption.getTeamId();
        int limit = searchOption.getLimit();
        V2NIMSortOrder order = searchOption.getOrder();
        String pageToken = searchOption.getNextToken();
        boolean searchAccountId = searchOption.isSearchAccountId();

        // 校验参数
        if (TextUtils.isEmpty(keyword) || teamType == null || limit <= 0 || order == null || pageToken == null) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    String.format("searchOption is invalid: %s", searchOption)).reply();
            return;
        }
        int offset = 0;
        if (!TextUtils.isEmpty(pageToken)) {
            // 解码
            String pageTokenText = new String(Base64.decode(pageToken, Base64.DEFAULT));
            String[] contentArray = pageTokenText.split("#");
            if (contentArray.length != 6) {
                getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        String.format("pageToken is invalid: %s %s", pageToken, pageTokenText)).reply();
                return;
            }
            if (!TextUtils.equals(keyword, contentArray[0])
                    || !TextUtils.equals(teamType.toString(), contentArray[1])
                    || !TextUtils.equals(teamId == null ? "" : teamId, contentArray[2])
                    || !TextUtils.equals(String.valueOf(limit), contentArray[3])
                    || !TextUtils.equals(order.toString(), contentArray[4])) {
                getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        String.format("pageToken is invalid: %s %s", pageToken, pageTokenText)).reply();
                return;
            }
            try {
                // Throwable is caught so that any failure to parse the offset field becomes an
                // invalid-parameter reply.
                offset = Integer.parseInt(contentArray[5]);
            } catch (Throwable e) {
                Logger.error("V2NIMTeamService", "parseInt", e);
                getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        String.format("pageToken is invalid: %s %s", pageToken, pageTokenText)).reply();
                return;
            }
        }

        // 多查询一个，用于计算finished
        List<V2NIMTeamMemberConverter> list;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL) {
            list = TeamDBHelperV2.searchTeamsMemberByKeyword(keyword, teamId, limit + 1, order, offset, searchAccountId);
        } else if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            list = SuperTeamDBHelperV2.searchTeamsMemberByKeyword(keyword, teamId, limit + 1, order, offset, searchAccountId);
        } else {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "teamType is invalid:" + teamType).reply();
            return;
        }
        boolean finished = true;
        // Example: limit 10, 11 rows → keep 10, finished=false. 7 rows → finished=true with an
        // empty next token.
        if (list.size() >= limit + 1) {
            list = list.subList(0, limit);
            finished = false;
        }

        // The identity transform only widens the list's element type from converter to
        // V2NIMTeamMember.
        List<V2NIMTeamMember> result = CollectionUtils.transform(list, new CollectionUtils.Transformer<V2NIMTeamMemberConverter, V2NIMTeamMember>() {
            @Override
            public V2NIMTeamMember transform(V2NIMTeamMemberConverter input) {
                return input;
            }
        });

        String nextPageToken = "";
        if (!finished) {
            // The next offset is the current offset plus the rows kept. For example, offset 10
            // with 10 rows gives 20. It is written as the sixth field, after the same five fields
            // that the next call checks.
            int nextOffset = offset + list.size();
            String item = String.join("#", keyword, teamType.toString(), teamId == null ? "" : teamId,
                    String.valueOf(limit), order.toString(), String.valueOf(nextOffset));
            nextPageToken = Base64.encodeToString(item.getBytes(), Base64.DEFAULT);
        }

        TeamMemberSearchResultImpl searchResult = new TeamMemberSearchResultImpl(result, nextPageToken, finished);
        getResponder().setResult(searchResult).setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).reply();
    }

    /**
     * Delegates with follow=true. The only checks on this path are the ones inside
     * modifyTeamMembersFollow.
     */
    @Override
    public void addTeamMembersFollow(String teamId, V2NIMTeamType teamType, List<String> accountIds, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        modifyTeamMembersFollow(getResponder(), teamId, teamType, accountIds, true);
    }

    /**
     * Delegates with follow=false through the same request path as adding follows.
     */
    @Override
    public void removeTeamMembersFollow(String teamId, V2NIMTeamType teamType, List<String> accountIds, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        modifyTeamMembersFollow(getResponder(), teamId, teamType, accountIds, false);
    }


    /**
     * 添加或移除群成员关注
     */
    private void modifyTeamMembersFollow(Responder responder, String teamId, V2NIMTeamType teamType,
                                         List<String> memberAccountIds, boolean follow) {
        // The team id here is only checked for emptiness, not parsed as a positive number as
        // isValidTeamParams would do.
        if (TextUtils.isEmpty(teamId) || CollectionUtils.isEmpty(memberAccountIds)) {
            Logger.warn("V2NIMTeamService", "modifyTeamMembersFollow teamId or accountIds is null or empty");
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription()).reply();
            return;
        }
        if (teamType != V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER && teamType != V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL) {
            Logger.warn("V2NIMTeamService", "modifyTeamMembersFollow teamType is invalid");
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription()).reply();
            return;
        }
        // The team id goes under key 1 for either team type.
        Property reader = new Property();
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            reader.putString(1, teamId);
        } else {
            reader.putString(1, teamId);
        }
        Property content = new Property();
        // The accounts are sent as JSON array text, for example ["a","b"], and the follow flag as
        // 1 or 0.
        content.putString(1, new JSONArray(memberAccountIds).toString());
        content.putInt(2, follow ? 1 : 0);
        ProtocolRequest request;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            // Reuses the member-info update requests, passing the follow content as the second
            // constructor argument; updateSelfTeamMemberInfo leaves that argument null.
            request = new UpdateSuperMemberInfoRequest(reader, content);
        } else {
            request = new UpdateMemberInfoRequest(reader, content);
        }
        request.setResponder(responder);
        request.setV2Request(true);
        RequestDispatcher.getInstance().sendRequest(request);
    }

    /**
     * Clears, from the local system-message store, the eight system-message types that record
     * applications, invitations and their rejections for both team kinds. It then replies success
     * with null. No server request is made.
     */
    @Override
    public void clearAllTeamJoinActionInfo(V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("clearAllTeamJoinActionInfo")) {
            return;
        }
        List<SystemMessageType> types = new ArrayList<>();
        types.add(SystemMessageType.ApplyJoinTeam);
        types.add(SystemMessageType.RejectTeamApply);
        types.add(SystemMessageType.TeamInvite);
        types.add(SystemMessageType.DeclineTeamInvite);

        types.add(SystemMessageType.SuperTeamApply);
        types.add(SystemMessageType.SuperTeamApplyReject);
        types.add(SystemMessageType.SuperTeamInvite);
        types.add(SystemMessageType.SuperTeamInviteReject);
        MsgDBHelper.clearSystemMessages(types);
        getResponder().setSuccess(null).reply();
    }

    /**
     * Deletes one stored join-action record. The record is found by the system-message type
     * derived from the action and team types, together with the operator account, the team id and
     * the timestamp. The timestamp must be positive.
     */
    @Override
    public void deleteTeamJoinActionInfo(V2NIMTeamJoinActionInfo application, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("deleteTeamJoinActionInfo")) {
            return;
        }
        if (application == null) {
            Logger.warn("V2NIMTeamService", "deleteTeamJoinActionInfo application is null");
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application == null").reply();
            return;
        }
        V2NIMTeamJoinActionType actionType = application.getActionType();
        if (actionType == null) {
            Logger.warn("V2NIMTeamService", "deleteTeamJoinActionInfo application.actionType is null");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application.actionType == null");
            return;
        }
        String teamId = application.getTeamId();
        V2NIMTeamType teamType = application.getTeamType();
        if (!isValidTeamParams(teamId, teamType, "deleteTeamJoinActionInfo")) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application.teamId or application.teamType is invalid");
            return;
        }
        String operatorAccountId = application.getOperatorAccountId();
        if (TextUtils.isEmpty(operatorAccountId)) {
            Logger.warn("V2NIMTeamService", "deleteTeamJoinActionInfo application.applyAccountId is empty");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        long time = application.getTimestamp();
        if (time <= 0) {
            Logger.warn("V2NIMTeamService", "deleteTeamJoinActionInfo application.timestamp is invalid");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application.timestamp is invalid");
            return;
        }
        // The action type and team type together pick the system-message type, so a super-team
        // invitation and a normal-team invitation map to different stored types.
        SystemMessageType type = V2TeamHelper.toSystemMessageType(actionType, teamType);
        MsgDBHelper.deleteSystemMessage(type, operatorAccountId, teamId, time);

        getResponder().setSuccess(null).reply();
    }

    /**
     * With a null record, all eight join-action message types are marked read at once. With a
     * record, its action type, team, and operator are validated, and then only that record is
     * marked read.
     */
    @Override
    public void setTeamJoinActionInfoRead(V2NIMTeamJoinActionInfo application, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("setTeamJoinActionInfoRead")) {
            return;
        }
        if (application == null) {
            List<SystemMessageType> types = new ArrayList<>();
            types.add(SystemMessageType.ApplyJoinTeam);
            types.add(SystemMessageType.RejectTeamApply);
            types.add(SystemMessageType.TeamInvite);
            types.add(SystemMessageType.DeclineTeamInvite);

            types.add(SystemMessageType.SuperTeamApply);
            types.add(SystemMessageType.SuperTeamApplyReject);
            types.add(SystemMessageType.SuperTeamInvite);
            types.add(SystemMessageType.SuperTeamInviteReject);
            MsgDBHelper.setAllSystemMessageRead(types);
        } else {
            if (application.getActionType() == null) {
                Logger.warn("V2NIMTeamService", "setTeamJoinActionInfoRead actionType is null");
                notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
                return;
            }
            if (!isValidTeamParams(application.getTeamId(), application.getTeamType(), "setTeamJoinActionInfoRead")) {
                Logger.warn("V2NIMTeamService", "setTeamJoinActionInfoRead teamId or teamType is invalid");
                notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
                return;
            }
            if (TextUtils.isEmpty(application.getOperatorAccountId())) {
                Logger.warn("V2NIMTeamService", "setTeamJoinActionInfoRead applyAccountId is empty");
                notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
                return;
            }
            V2TeamHelper.markJoinActionRead(application);
        }
        getResponder().setSuccess(null).reply();
    }

    /**
     * Counts unread join actions among only four types: applications and invitations for both team
     * kinds, which exclude the rejection types cleared elsewhere. Only messages with status init
     * are counted. A negative count from the database becomes DATABASE_READ_FAILED; any other
     * value, including 0, is returned as success.
     */
    @Override
    public void getTeamJoinActionInfoUnreadCount(V2NIMSuccessCallback<Integer> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("getTeamJoinActionInfoUnreadCount")) {
            return;
        }
        List<SystemMessageType> types = new ArrayList<>();
        types.add(SystemMessageType.ApplyJoinTeam);
        types.add(SystemMessageType.TeamInvite);
        types.add(SystemMessageType.SuperTeamApply);
        types.add(SystemMessageType.SuperTeamInvite);
        int count = MsgDBHelper.querySystemMessagesDistinctCount(types,
                SystemMessageStatus.init, true);
        if (count < 0) {
            getResponder().setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_DATABASE_READ_FAILED).reply();
        } else {
            getResponder().setSuccess(count).reply();
        }
    }

    /**
     * Validates the params with their own error message, then hands the responder and params to
     * SearchManager, which sends the reply.
     */
    @Override
    public void searchTeamMembersEx(V2NIMSearchTeamMemberParams searchParams, V2NIMSuccessCallback<Map<V2NIMTeamRefer, List<V2NIMTeamMember>>> callback, V2NIMFailureCallback failureCallback) {
        if (!checkServiceState("searchTeamMembersEx")) {
            return;
        }
        Responder responder = getResponder();
        if (searchParams == null) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "searchParams is null").reply();
            return;
        }
        String errorMsg = searchParams.isValidWithErrorMsg();
        if (errorMsg != null) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), errorMsg).reply();
            return;
        }
        SearchManager.getInstance().searchTeamMembers(responder, searchParams);
    }

    /**
     * Gated by checkV2ModeValid rather than checkServiceState. A null listener is ignored, and
     * whether TeamNotificationCenter actually added the listener is only logged.
     */
    @Override
    public void addTeamListener(V2NIMTeamListener listener) {
        if (!checkV2ModeValid("V2NIMTeamService", "addTeamListener")) {
            Logger.warn("V2NIMTeamService", "addTeamListener checkV2ModeValid failed");
            return;
        }
        if (listener == null) {
            Logger.info("V2NIMTeamService", "addTeamListener listener is null");
            return;
        }
        boolean result = TeamNotificationCenter.addListener(listener);
        Logger.info("V2NIMTeamService", "addTeamListener listener =" + listener + " result =" + result);
    }

    /**
     * Same gate and null handling as addTeamListener; the removal result is only logged.
     */
    @Override
    public void removeTeamListener(V2NIMTeamListener listener) {
        if (!checkV2ModeValid("V2NIMTeamService", "removeTeamListener")) {
            Logger.warn("V2NIMTeamService", "removeTeamListener checkV2ModeValid failed");
            return;
        }
        if (listener == null) {
            Logger.info("V2NIMTeamService", "removeTeamListener listener is null");
            return;
        }
        boolean result = TeamNotificationCenter.removeListener(listener);
        Logger.info("V2NIMTeamService", "removeTeamListener listener =" + listener + " result =" + result);
    }

    /**
     * Requires a non-empty id that parses as a long greater than 0, plus a type that is neither
     * null nor INVALID. Examples: "0" → false, "-5" → false, "12a" → false, a value too large for
     * a long → false through the parse exception, "42" with NORMAL → true.
     */
    private boolean isValidTeamParams(String teamId, V2NIMTeamType teamType, String logDesc) {
        if (TextUtils.isEmpty(teamId)) {
            Logger.warn("V2NIMTeamService", logDesc + " teamId is null or empty");
            return false;
        }
        try {
            long id = Long.parseLong(teamId);
            if (id <= 0) {
                Logger.warn("V2NIMTeamService", logDesc + " teamId <= 0");
                return false;
            }
        } catch (Exception e) {
            Logger.warn("V2NIMTeamService", logDesc + " teamId is not long");
            return false;
        }
        if (teamType == null || teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) {
            Logger.warn("V2NIMTeamService", logDesc + " teamType is null or invalid");
            return false;
        }
        return true;
    }

    /**
     * Returns false for codes in the connect-failed to request-failed range, and for codes in the
     * server-internal-error to protocol-blackhole-filtered range; every other code gives true.
     * Callers mark a join action EXPIRED only when this returns true, so transport and server
     * errors leave the stored status as it was.
     */
    private boolean shouldRetryRequest(int code) {
        if (code >= V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_FAILED.getCode() && code <= V2NIMErrorCode.V2NIM_ERROR_CODE_REQUEST_FAILED.getCode()){
            // v2 网网络错误，不进行数据库更新
            return false;
        }
        if (code >= V2NIMErrorCode.V2NIM_ERROR_CODE_SERVER_INTERNAL_ERROR.getCode() && code <= V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_BLACKHOLE_FILTERED.getCode()){
            // v2 服务或协议错误，不进行数据库更新
            return false;
        }
        return true;
    }
}
