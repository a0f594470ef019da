package com.netease.nimlib.v2.service;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationListener;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationService;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.option.V2NIMConversationOption;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMConversationFilter;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMConversationUpdate;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.time.ServerClock;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.impl.ConversationResultImpl;
import com.netease.nimlib.v2.conversation.request.StickTopConversationRequest;
import com.netease.nimlib.v2.conversation.type.ConversationClearType;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.notification.ConversationChangeNotifier;
import com.netease.nimlib.v2.process.request.ClearUnreadCountRequest;
import com.netease.nimlib.v2.process.request.ConversationOperationRequest;
import com.netease.nimlib.v2.process.request.CreateConversationRequest;
import com.netease.nimlib.v2.process.request.DeleteConversationListByIdsRequest;
import com.netease.nimlib.v2.process.request.GetConversationRequest;
import com.netease.nimlib.v2.process.request.RemoveConversationRequest;
import com.netease.nimlib.v2.process.request.UpdateConversationRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 云端会话服务（SDKOptions.enableV2CloudConversation 开启时使用）。
 * <p>
 * 查询、未读数读自 {@link ConversationCache}（登录同步后从本地库载入，之后由回包与在线同步通知合入）；
 * 创建、删除、修改、置顶、清空未读发往服务器（服务 28），回包由各会话 handler 合入缓存后回复。
 * 修改、置顶与按 id 清空未读的回包只有结果，会话的新状态由服务器随后的在线同步通知（命令 21）合入。
 * 本地扩展、已读标记与当前会话只在本端。
 * <p>
 * 每个调用先检查 V2 模式、云端会话已开启、会话数据已就绪（见 {@link BaseService#checkCloudReady}），
 * 会话 id 不合法等参数错误为 V2NIM_ERROR_CODE_INVALID_PARAMETER。
 */
public class ConversationServiceImpl extends BaseService implements V2NIMConversationService {

    private static final String TAG = "V2NIMConversationService";

    private static ConversationCache cache() {
        return ConversationCache.getInstance();
    }

    /* ---------------- 检查 ---------------- */

    /**
     * 同 {@link BaseService#checkCloudReady} 的检查，返回错误而不回复；可以调用时为 null
     */
    private V2NIMError checkError(String name) {
        V2NIMError error = buildV2ModelError(TAG, name);
        if (error != null) {
            return error;
        }
        if (!SdkConfig.isV2CloudConversationEnabled()) {
            Logger.w(TAG, name + " enableV2CloudConversation not enable");
            return new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "enableV2CloudConversation not enable");
        }
        if (!cache().isDataReady()) {
            Logger.w(TAG, name + " isDataReady failed");
            return new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), "data not ready");
        }
        return null;
    }

    private static V2NIMError invalidParameter(String desc) {
        return new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), desc);
    }

    /**
     * 会话 id 不合法时已回复参数错误，返回 false
     */
    private boolean checkId(String name, String conversationId) {
        if (!V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
            Logger.error(TAG, name + " failed, invalid conversationId: " + conversationId);
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid conversationId: " + conversationId);
            return false;
        }
        return true;
    }

    /**
     * 会话 id 列表为空或含不合法的 id 时已回复参数错误，返回 false
     */
    private boolean checkIds(String name, List<String> conversationIds) {
        if (conversationIds == null || conversationIds.isEmpty()) {
            Logger.error(TAG, name + " failed, conversationIds is empty");
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationIds is empty");
            return false;
        }
        for (String conversationId : conversationIds) {
            if (!checkId(name, conversationId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求带着当前调用发出，回包到达时由 handler 回复
     */
    private void send(ProtocolRequest request) {
        request.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(request);
    }

    /**
     * 删除的版本：服务端时间，未对时用本机时间
     */
    private static long deleteVersion() {
        long serverTime = ServerClock.getInstance().getServerTime();
        return serverTime > 0 ? serverTime : System.currentTimeMillis();
    }

    /* ---------------- 监听 ---------------- */

    @Override
    public void addConversationListener(V2NIMConversationListener listener) {
        if (!checkV2ModeValid(TAG, "addConversationListener")) {
            return;
        }
        if (!SdkConfig.isV2CloudConversationEnabled()) {
            Logger.error(TAG, "addConversationListener enableV2CloudConversation not enable");
            return;
        }
        if (listener == null) {
            Logger.error(TAG, "addConversationListener listener is null");
            return;
        }
        boolean result = ConversationChangeNotifier.addListener(listener);
        Logger.info(TAG, "addConversationListener listener:" + listener + " result:" + result);
    }

    @Override
    public void removeConversationListener(V2NIMConversationListener listener) {
        if (!checkV2ModeValid(TAG, "removeConversationListener")) {
            return;
        }
        if (listener == null) {
            Logger.error(TAG, "removeConversationListener listener is null");
            return;
        }
        boolean result = ConversationChangeNotifier.removeListener(listener);
        Logger.info(TAG, "removeConversationListener listener:" + listener + " result:" + result);
    }

    /* ---------------- 已读 ---------------- */

    /**
     * 本端清零未读、已读时间推进到当前时间并通知，服务器上的未读一并清零（同 clearUnreadCountByIds 的请求，不等回包）；
     * 开启会话已读多端同步时向服务器发已读回执。回复会话的已读时间
     */
    @Override
    public void markConversationRead(String conversationId, V2NIMSuccessCallback<Long> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("markConversationRead") || !checkId("markConversationRead", conversationId)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (cache().markConversationRead(conversationId, now)) {
            ConversationChangeNotifier.notifyConversationsChanged(cache().getConversations(Collections.singletonList(conversationId)));
            ConversationChangeNotifier.notifyConversationReadTimeUpdated(conversationId, now);
        }
        RequestDispatcher.getInstance().sendRequest(new ConversationOperationRequest(Collections.singletonList(conversationId)));
        if (SdkConfig.getOptions() != null && SdkConfig.getOptions().sessionReadAck) {
            Pair<String, SessionTypeEnum> pair = V2NIMConversationIdUtil.parseConversationId(conversationId);
            V2LocalConversationCacheHelper.getInstance().sendAckQueued(pair.first, pair.second, now, null, SdkConfig.getSessionAckConfig());
        }
        notifySuccess(readTimeOf(conversationId));
    }

    @Override
    public void getConversationReadTime(String conversationId, V2NIMSuccessCallback<Long> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("getConversationReadTime") || !checkId("getConversationReadTime", conversationId)) {
            return;
        }
        notifySuccess(readTimeOf(conversationId));
    }

    private static long readTimeOf(String conversationId) {
        V2NIMConversation conversation = cache().getConversation(conversationId);
        return conversation == null ? 0L : conversation.getLastReadTime();
    }

    /* ---------------- 查询 ---------------- */

    @Override
    public void getConversationList(long offset, int limit, V2NIMSuccessCallback<V2NIMConversationResult> callback, V2NIMFailureCallback failureCallback) {
        getConversationListByOption(offset, limit, null, callback, failureCallback);
    }

    /**
     * 排好序（置顶在前，再按排序时间从新到旧）、符合选项的会话从 offset（序号）起取 limit 个；结果的 offset 为下一页的起点
     */
    @Override
    public void getConversationListByOption(long offset, int limit, V2NIMConversationOption option, V2NIMSuccessCallback<V2NIMConversationResult> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("getConversationListByOption")) {
            return;
        }
        if (offset < 0 || limit <= 0) {
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "offset < 0 or limit <= 0");
            return;
        }
        List<V2NIMConversation> list = new ArrayList<>();
        for (V2NIMConversation conversation : cache().getSortedConversations()) {
            if (matches(conversation, option)) {
                list.add(conversation);
            }
        }
        int from = (int) Math.min(offset, list.size());
        int to = Math.min(from + limit, list.size());
        ConversationResultImpl result = new ConversationResultImpl();
        result.setConversationList(new ArrayList<>(list.subList(from, to)));
        result.setOffset(to);
        result.setFinished(to >= list.size());
        notifySuccess(result);
    }

    /**
     * 选项为空时不过滤；类型、分组为空时不限，onlyUnread 时只要有未读的
     */
    private static boolean matches(V2NIMConversation conversation, V2NIMConversationOption option) {
        if (option == null) {
            return true;
        }
        if (CollectionUtils.isNotEmpty(option.getConversationTypes()) && !option.getConversationTypes().contains(conversation.getType())) {
            return false;
        }
        if (option.isOnlyUnread() && conversation.getUnreadCount() <= 0) {
            return false;
        }
        List<String> groupIds = option.getConversationGroupIds();
        if (CollectionUtils.isNotEmpty(groupIds)) {
            if (conversation.getGroupIds() == null || Collections.disjoint(conversation.getGroupIds(), groupIds)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 缓存中有的会话，按给出的顺序；没有的跳过
     */
    @Override
    public void getConversationListByIds(List<String> conversationIds, V2NIMSuccessCallback<List<V2NIMConversation>> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("getConversationListByIds")) {
            return;
        }
        if (conversationIds == null || conversationIds.isEmpty()) {
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationIds is empty");
            return;
        }
        notifySuccess(cache().getConversations(conversationIds));
    }

    /**
     * 缓存中有时直接回复，没有时向服务器查询（回包合入缓存后回复，见 ConversationUpdateHandler）
     */
    @Override
    public void getConversation(String conversationId, V2NIMSuccessCallback<V2NIMConversation> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("getConversation") || !checkId("getConversation", conversationId)) {
            return;
        }
        V2NIMConversation conversation = cache().getConversation(conversationId);
        if (conversation != null) {
            notifySuccess(conversation);
            return;
        }
        Logger.info(TAG, "getConversation from server: " + conversationId);
        send(new GetConversationRequest(conversationId));
    }

    @Override
    public void getStickTopConversationList(V2NIMSuccessCallback<List<V2NIMConversation>> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("getStickTopConversationList")) {
            return;
        }
        List<V2NIMConversation> list = new ArrayList<>();
        for (V2NIMConversation conversation : cache().getSortedConversations()) {
            if (conversation.isStickTop()) {
                list.add(conversation);
            }
        }
        notifySuccess(list);
    }

    /* ---------------- 创建、删除、修改 ---------------- */

    /**
     * 已有的会话原样返回，没有时请服务器创建（回包补全后合入缓存并回复，见 ConversationCompleteHandler）
     */
    @Override
    public void createConversation(String conversationId, V2NIMSuccessCallback<V2NIMConversation> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("createConversation") || !checkId("createConversation", conversationId)) {
            return;
        }
        V2NIMConversation existing = cache().getConversation(conversationId);
        if (existing != null) {
            notifySuccess(existing);
            return;
        }
        Logger.info(TAG, "createConversation " + conversationId);
        send(new CreateConversationRequest(conversationId));
    }

    /**
     * onlyDelLocal 时只删本端的缓存与本地库；否则请服务器删除，回包到达后再删本端（见 ConversationRemoveHandler）
     */
    @Override
    public void deleteConversation(String conversationId, boolean onlyDelLocal, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("deleteConversation") || !checkId("deleteConversation", conversationId)) {
            return;
        }
        Logger.info(TAG, "deleteConversation " + conversationId + " onlyDelLocal:" + onlyDelLocal);
        if (onlyDelLocal) {
            deleteLocal(Collections.singletonList(conversationId));
            notifySuccess(null);
            return;
        }
        send(new RemoveConversationRequest(conversationId, deleteVersion()));
    }

    /**
     * onlyDelLocal 时只删本端，缓存中没有的会话作为失败项（会话不存在）；否则请服务器批量删除，
     * 回复服务器给出的失败项（见 ConversationListRemoveHandler）
     */
    @Override
    public void deleteConversationListByIds(List<String> conversationIds, boolean onlyDelLocal, V2NIMSuccessCallback<List<V2NIMConversationOperationResult>> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("deleteConversationListByIds") || !checkIds("deleteConversationListByIds", conversationIds)) {
            return;
        }
        Logger.info(TAG, "deleteConversationListByIds " + conversationIds + " onlyDelLocal:" + onlyDelLocal);
        if (onlyDelLocal) {
            List<V2NIMConversationOperationResult> results = cache().resolveOperationResults(conversationIds, null);
            deleteLocal(conversationIds);
            notifySuccess(results);
            return;
        }
        send(new DeleteConversationListByIdsRequest(conversationIds, deleteVersion()));
    }

    private static void deleteLocal(List<String> conversationIds) {
        long version = deleteVersion();
        List<String> deleted = new ArrayList<>();
        for (String conversationId : conversationIds) {
            if (cache().removeConversation(conversationId, version)) {
                deleted.add(conversationId);
            }
        }
        if (!deleted.isEmpty()) {
            ConversationChangeNotifier.notifyConversationsDeleted(deleted);
            cache().refreshAfterChange();
        }
    }

    @Override
    public void updateConversation(String conversationId, V2NIMConversationUpdate conversationUpdate, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("updateConversation") || !checkId("updateConversation", conversationId)) {
            return;
        }
        if (conversationUpdate == null || conversationUpdate.getServerExtension() == null) {
            Logger.error(TAG, "updateConversation failed, serverExtension is null");
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "serverExtension is null");
            return;
        }
        Logger.info(TAG, "updateConversation " + conversationId + " " + conversationUpdate);
        send(new UpdateConversationRequest(conversationId, conversationUpdate.getServerExtension()));
    }

    /**
     * 本地扩展只在本端：写回缓存与本地库并通知会话变更
     */
    @Override
    public void updateConversationLocalExtension(String conversationId, String newLocalExtension, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("updateConversationLocalExtension") || !checkId("updateConversationLocalExtension", conversationId)) {
            return;
        }
        V2NIMConversation conversation = cache().updateLocalExtension(conversationId, newLocalExtension);
        if (conversation == null) {
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_CONVERSATION_NOT_EXIST.getCode(), "conversation not exist: " + conversationId);
            return;
        }
        ConversationChangeNotifier.notifyConversationsChanged(Collections.singletonList(conversation));
        notifySuccess(null);
    }

    @Override
    public void stickTopConversation(String conversationId, boolean stickTop, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("stickTopConversation") || !checkId("stickTopConversation", conversationId)) {
            return;
        }
        Logger.info(TAG, "stickTopConversation " + conversationId + " stickTop:" + stickTop);
        send(new StickTopConversationRequest(conversationId, stickTop));
    }

    /* ---------------- 未读数 ---------------- */

    @Override
    public void getUnreadCountByFilter(V2NIMConversationFilter filter, V2NIMSuccessCallback<Integer> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("getUnreadCountByFilter")) {
            return;
        }
        if (filter == null) {
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "filter is null");
            return;
        }
        notifySuccess(cache().getUnreadCount(filter));
    }

    @Override
    public void getUnreadCountByIds(List<String> conversationIds, V2NIMSuccessCallback<Integer> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("getUnreadCountByIds")) {
            return;
        }
        if (conversationIds == null || conversationIds.isEmpty()) {
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationIds is empty");
            return;
        }
        int total = 0;
        for (V2NIMConversation conversation : cache().getConversations(conversationIds)) {
            total += Math.max(conversation.getUnreadCount(), 0);
        }
        notifySuccess(total);
    }

    /**
     * 一键清空：回包给出清空时间与版本，按范围清空缓存中的未读并通知（见 ClearConversationHandler）
     */
    @Override
    public void clearTotalUnreadCount(V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("clearTotalUnreadCount")) {
            return;
        }
        send(new ClearUnreadCountRequest(ConversationClearType.CLEAR_ALL, null, null));
    }

    @Override
    public void clearUnreadCountByTypes(List<V2NIMConversationType> conversationTypes, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("clearUnreadCountByTypes")) {
            return;
        }
        if (conversationTypes == null || conversationTypes.isEmpty()) {
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationTypes is empty");
            return;
        }
        send(new ClearUnreadCountRequest(ConversationClearType.CLEAR_BY_TYPES, conversationTypes, null));
    }

    /**
     * 按 id 清空：回复服务器给出的失败项，加上缓存中没有的会话（会话不存在），见 ConversationOperationResultHandler
     */
    @Override
    public void clearUnreadCountByIds(List<String> conversationIds, V2NIMSuccessCallback<List<V2NIMConversationOperationResult>> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("clearUnreadCountByIds") || !checkIds("clearUnreadCountByIds", conversationIds)) {
            return;
        }
        send(new ConversationOperationRequest(conversationIds));
    }

    @Override
    public void clearUnreadCountByGroupId(String groupId, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("clearUnreadCountByGroupId")) {
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupId is empty");
            return;
        }
        send(new ClearUnreadCountRequest(ConversationClearType.CLEAR_BY_GROUP, null, groupId));
    }

    @Override
    public int getTotalUnreadCount() {
        if (checkError("getTotalUnreadCount") != null) {
            return 0;
        }
        return cache().getTotalUnreadCount();
    }

    @Override
    public V2NIMError subscribeUnreadCountByFilter(V2NIMConversationFilter filter) {
        V2NIMError error = checkError("subscribeUnreadCountByFilter");
        if (error != null) {
            return error;
        }
        if (filter == null) {
            return invalidParameter("filter is null");
        }
        if (!cache().subscribe(filter)) {
            return invalidParameter("filter already subscribed");
        }
        return null;
    }

    @Override
    public V2NIMError unsubscribeUnreadCountByFilter(V2NIMConversationFilter filter) {
        V2NIMError error = checkError("unsubscribeUnreadCountByFilter");
        if (error != null) {
            return error;
        }
        if (filter == null || !cache().unsubscribe(filter)) {
            return invalidParameter("filter not subscribed");
        }
        return null;
    }

    /**
     * 记下正在查看的会话（见 ConversationCache.getCurrentConversationId）；传空为离开会话
     */
    @Override
    public V2NIMSyncResult<Void> setCurrentConversation(String conversationId) {
        V2NIMError error = checkError("setCurrentConversation");
        if (error != null) {
            return new V2NIMSyncResult<>(error);
        }
        if (!TextUtils.isEmpty(conversationId) && !V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
            return new V2NIMSyncResult<>(invalidParameter("invalid conversationId: " + conversationId));
        }
        cache().setCurrentConversationId(TextUtils.isEmpty(conversationId) ? null : conversationId);
        return new V2NIMSyncResult<>((Void) null);
    }
}
