package com.netease.nimlib.v2.service;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationListener;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationService;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.conversation.option.V2NIMLocalConversationOption;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMLocalConversationOperationResult;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMLocalConversationResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactRequest;
import com.netease.nimlib.v2.conversation.cache.LocalConversationCache;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.conversation.impl.LocalConversationOperationResultImpl;
import com.netease.nimlib.v2.conversation.impl.LocalConversationResultImpl;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.message.MessageOperator;
import com.netease.nimlib.v2.notification.LocalConversationNotificationCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本地会话服务：会话由最近联系人（消息库 lstmsg）生成，在 {@link LocalConversationCache} 中排序、
 * 计未读；改动写回最近联系人并通知本地会话监听。
 * <p>
 * 每个调用先要求 V2 模式、已登录、未开启云端会话（否则为 misuse），会话 id 不合法时为参数错误。
 */
public class LocalConversationServiceImpl extends BaseService implements V2NIMLocalConversationService {

    private static final String TAG = "V2NIMLocalConversationService";

    private static V2LocalConversationCacheHelper helper() {
        return V2LocalConversationCacheHelper.getInstance();
    }

    private static LocalConversationCache cache() {
        return LocalConversationCache.getInstance();
    }

    @Override
    public void addConversationListener(V2NIMLocalConversationListener listener) {
        LocalConversationNotificationCenter.addListener(listener);
    }

    @Override
    public void removeConversationListener(V2NIMLocalConversationListener listener) {
        LocalConversationNotificationCenter.removeListener(listener);
    }

    /**
     * 可以调用时返回 null，否则返回错误（不回复）
     */
    private V2NIMError checkError(String name) {
        V2NIMError error = checkLoginError(name);
        if (error != null) {
            return error;
        }
        if (!SdkConfig.isLocalConversationEnabled()) {
            Logger.w(TAG, name + " local conversation is not enabled");
            return new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "enableV2CloudConversation is enabled, use V2NIMConversationService");
        }
        helper().loadIfNeeded();
        return null;
    }

    /**
     * 异步调用的检查：不能调用时已回复失败
     */
    private boolean check(String name) {
        V2NIMError error = checkError(name);
        if (error != null) {
            notifyFailure(error.getCode(), error.getDesc());
            return false;
        }
        return true;
    }

    private static V2NIMError invalidId(String conversationId) {
        return new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid conversationId: " + conversationId);
    }

    private boolean checkId(String conversationId) {
        if (!V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
            V2NIMError error = invalidId(conversationId);
            notifyFailure(error.getCode(), error.getDesc());
            return false;
        }
        return true;
    }

    /**
     * 会话对应的最近联系人：库中没有时为 null
     */
    private static RecentContactRequest queryRecent(String conversationId) {
        Pair<String, SessionTypeEnum> pair = V2NIMConversationIdUtil.parseConversationId(conversationId);
        return pair == null ? null : MsgDBHelper.queryRecentContact(pair.first, pair.second);
    }

    /* ---------------- 已读 ---------------- */

    @Override
    public void markConversationRead(String conversationId, V2NIMSuccessCallback<Long> callback, V2NIMFailureCallback failureCallback) {
        if (!check("markConversationRead") || !checkId(conversationId)) {
            return;
        }
        long now = System.currentTimeMillis();
        Pair<String, SessionTypeEnum> pair = V2NIMConversationIdUtil.parseConversationId(conversationId);
        RecentContactRequest recent = queryRecent(conversationId);
        if (recent != null && recent.getUnreadCount() > 0) {
            recent.setUnreadCount(0);
            LocalConversationImpl conversation = helper().saveAndUpdate(recent);
            LocalConversationNotificationCenter.notifyConversationChanged(Collections.<V2NIMLocalConversation>singletonList(conversation));
        }
        if (cache().updateReadTime(conversationId, now)) {
            if (SdkConfig.getOptions() != null && SdkConfig.getOptions().sessionReadAck) {
                helper().sendAckQueued(pair.first, pair.second, now, null, SdkConfig.getSessionAckConfig());
            }
            LocalConversationNotificationCenter.notifyConversationReadTimeUpdated(conversationId, now);
        }
        notifySuccess(cache().getReadTime(conversationId));
    }

    @Override
    public void getConversationReadTime(String conversationId, V2NIMSuccessCallback<Long> callback, V2NIMFailureCallback failureCallback) {
        if (!check("getConversationReadTime") || !checkId(conversationId)) {
            return;
        }
        notifySuccess(cache().getReadTime(conversationId));
    }

    /* ---------------- 查询 ---------------- */

    /**
     * 排好序的会话从 offset（序号）起取 limit 个；结果的 offset 为下一页的起点
     */
    private static LocalConversationResultImpl page(List<V2NIMLocalConversation> sorted, long offset, int limit) {
        int from = (int) Math.min(Math.max(offset, 0), sorted.size());
        int to = Math.min(from + Math.max(limit, 0), sorted.size());
        LocalConversationResultImpl result = new LocalConversationResultImpl();
        result.setConversationList(new ArrayList<>(sorted.subList(from, to)));
        result.setOffset(to);
        result.setFinished(to >= sorted.size());
        return result;
    }

    private static List<V2NIMLocalConversation> filter(List<V2NIMLocalConversation> sorted, V2NIMLocalConversationOption option) {
        if (option == null) {
            return sorted;
        }
        List<V2NIMLocalConversation> list = new ArrayList<>();
        for (V2NIMLocalConversation conversation : sorted) {
            List<V2NIMConversationType> types = option.getConversationTypes();
            if (types != null && !types.isEmpty() && !types.contains(conversation.getType())) {
                continue;
            }
            if (option.isOnlyUnread() && conversation.getUnreadCount() <= 0) {
                continue;
            }
            list.add(conversation);
        }
        return list;
    }

    @Override
    public void getConversationList(long offset, int limit, V2NIMSuccessCallback<V2NIMLocalConversationResult> callback, V2NIMFailureCallback failureCallback) {
        getConversationListByOption(offset, limit, null, callback, failureCallback);
    }

    @Override
    public V2NIMSyncResult<V2NIMLocalConversationResult> getConversationList(long offset, int limit) {
        V2NIMError error = checkError("getConversationList");
        if (error != null) {
            return new V2NIMSyncResult<>(error);
        }
        if (offset < 0 || limit <= 0) {
            return new V2NIMSyncResult<>(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "offset < 0 or limit <= 0"));
        }
        return new V2NIMSyncResult<V2NIMLocalConversationResult>(page(cache().getSortedConversations(), offset, limit));
    }

    @Override
    public void getConversationListByOption(long offset, int limit, V2NIMLocalConversationOption option, V2NIMSuccessCallback<V2NIMLocalConversationResult> callback, V2NIMFailureCallback failureCallback) {
        if (!check("getConversationListByOption")) {
            return;
        }
        if (offset < 0 || limit <= 0) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "offset < 0 or limit <= 0");
            return;
        }
        notifySuccess(page(filter(cache().getSortedConversations(), option), offset, limit));
    }

    private static List<V2NIMLocalConversation> byIds(List<String> conversationIds) {
        List<V2NIMLocalConversation> list = new ArrayList<>();
        for (String conversationId : conversationIds) {
            LocalConversationImpl conversation = cache().getConversation(conversationId);
            if (conversation != null) {
                list.add(conversation);
            }
        }
        return list;
    }

    @Override
    public void getConversationListByIds(List<String> conversationIds, V2NIMSuccessCallback<List<V2NIMLocalConversation>> callback, V2NIMFailureCallback failureCallback) {
        if (!check("getConversationListByIds")) {
            return;
        }
        if (conversationIds == null || conversationIds.isEmpty()) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationIds is empty");
            return;
        }
        notifySuccess(byIds(conversationIds));
    }

    @Override
    public V2NIMSyncResult<List<V2NIMLocalConversation>> getConversationListByIds(List<String> conversationIds) {
        V2NIMError error = checkError("getConversationListByIds");
        if (error != null) {
            return new V2NIMSyncResult<>(error);
        }
        if (conversationIds == null || conversationIds.isEmpty()) {
            return new V2NIMSyncResult<>(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationIds is empty"));
        }
        return new V2NIMSyncResult<>(byIds(conversationIds));
    }

    @Override
    public void getConversation(String conversationId, V2NIMSuccessCallback<V2NIMLocalConversation> callback, V2NIMFailureCallback failureCallback) {
        V2NIMSyncResult<V2NIMLocalConversation> result = getConversation(conversationId);
        if (result.isSuccess()) {
            notifySuccess(result.getData());
        } else {
            notifyFailure(result.getError().getCode(), result.getError().getDesc());
        }
    }

    @Override
    public V2NIMSyncResult<V2NIMLocalConversation> getConversation(String conversationId) {
        V2NIMError error = checkError("getConversation");
        if (error != null) {
            return new V2NIMSyncResult<>(error);
        }
        if (!V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
            return new V2NIMSyncResult<>(invalidId(conversationId));
        }
        LocalConversationImpl conversation = cache().getConversation(conversationId);
        if (conversation == null) {
            return new V2NIMSyncResult<>(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_CONVERSATION_NOT_EXIST.getCode(), "conversation not exist: " + conversationId));
        }
        return new V2NIMSyncResult<V2NIMLocalConversation>(conversation);
    }

    /* ---------------- 创建、删除 ---------------- */

    @Override
    public void createConversation(String conversationId, V2NIMSuccessCallback<V2NIMLocalConversation> callback, V2NIMFailureCallback failureCallback) {
        V2NIMSyncResult<V2NIMLocalConversation> result = createConversation(conversationId);
        if (result.isSuccess()) {
            notifySuccess(result.getData());
        } else {
            notifyFailure(result.getError().getCode(), result.getError().getDesc());
        }
    }

    /**
     * 已有的会话原样返回；没有时新建一条最近联系人（创建时间与排序为当前时间）并通知会话创建
     */
    @Override
    public V2NIMSyncResult<V2NIMLocalConversation> createConversation(String conversationId) {
        V2NIMError error = checkError("createConversation");
        if (error != null) {
            return new V2NIMSyncResult<>(error);
        }
        Pair<String, SessionTypeEnum> pair = V2NIMConversationIdUtil.parseConversationId(conversationId);
        if (pair == null) {
            return new V2NIMSyncResult<>(invalidId(conversationId));
        }
        LocalConversationImpl existing = cache().getConversation(conversationId);
        if (existing != null) {
            return new V2NIMSyncResult<V2NIMLocalConversation>(existing);
        }
        RecentContactRequest recent = MsgDBHelper.queryRecentContact(pair.first, pair.second);
        if (recent == null) {
            long now = System.currentTimeMillis();
            recent = new RecentContactRequest();
            recent.setContactId(pair.first);
            recent.setSessionType(pair.second);
            recent.setTime(now);
            recent.setCreateTime(now);
            recent.setSortOrder(now);
        }
        LocalConversationImpl conversation = helper().saveAndUpdate(recent);
        LocalConversationNotificationCenter.notifyConversationCreated(conversation);
        return new V2NIMSyncResult<V2NIMLocalConversation>(conversation);
    }

    /**
     * 删除本地的最近联系人，有这个会话时通知删除；返回是否有这个会话
     */
    private static boolean deleteLocal(String conversationId) {
        Pair<String, SessionTypeEnum> pair = V2NIMConversationIdUtil.parseConversationId(conversationId);
        boolean existed = cache().getConversation(conversationId) != null
                || MsgDBHelper.queryRecentContact(pair.first, pair.second) != null;
        MsgDBHelper.deleteRecentContact(pair.first, pair.second);
        if (existed) {
            LocalConversationNotificationCenter.notifyConversationDeleted(Collections.singletonList(conversationId));
        }
        return existed;
    }

    /**
     * onlyDelLocal 为 false 时再请服务器删除漫游会话，结果由那次请求回复
     */
    @Override
    public void deleteConversation(String conversationId, boolean onlyDelLocal, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!check("deleteConversation") || !checkId(conversationId)) {
            return;
        }
        deleteLocal(conversationId);
        if (onlyDelLocal) {
            notifySuccess(null);
        } else {
            MessageOperator.getInstance().deleteConversations(getResponder(), Collections.singletonList(conversationId));
        }
    }

    @Override
    public void deleteConversationListByIds(List<String> conversationIds, boolean onlyDelLocal, V2NIMSuccessCallback<List<V2NIMLocalConversationOperationResult>> callback, V2NIMFailureCallback failureCallback) {
        if (!check("deleteConversationListByIds")) {
            return;
        }
        if (conversationIds == null || conversationIds.isEmpty()) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationIds is empty");
            return;
        }
        List<V2NIMLocalConversationOperationResult> failures = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        for (String conversationId : conversationIds) {
            if (!V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
                failures.add(new LocalConversationOperationResultImpl(conversationId, invalidId(conversationId)));
            } else if (!deleteLocal(conversationId)) {
                failures.add(new LocalConversationOperationResultImpl(conversationId,
                        new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_CONVERSATION_NOT_EXIST.getCode(), "conversation not exist")));
            } else {
                deleted.add(conversationId);
            }
        }
        if (!onlyDelLocal && !deleted.isEmpty()) {
            // 漫游会话的删除不等结果：本地已删除，调用按本地结果回复
            com.netease.nimlib.biz.request.DeleteConversationsRequest request = new com.netease.nimlib.biz.request.DeleteConversationsRequest();
            request.setSyncEnabled(true);
            for (String conversationId : deleted) {
                Pair<String, SessionTypeEnum> pair = V2NIMConversationIdUtil.parseConversationId(conversationId);
                request.addConversation(pair.first, pair.second);
            }
            com.netease.nimlib.biz.RequestDispatcher.getInstance().sendRequest(request, com.netease.nimlib.biz.task.TaskConfig.SILENT);
        }
        notifySuccess(failures);
    }

    /* ---------------- 未读数 ---------------- */

    @Override
    public void getUnreadCountByFilter(V2NIMLocalConversationFilter filter, V2NIMSuccessCallback<Integer> callback, V2NIMFailureCallback failureCallback) {
        if (!check("getUnreadCountByFilter")) {
            return;
        }
        if (filter == null) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "filter is null");
            return;
        }
        notifySuccess(cache().getUnreadCount(filter));
    }

    @Override
    public void getUnreadCountByIds(List<String> conversationIds, V2NIMSuccessCallback<Integer> callback, V2NIMFailureCallback failureCallback) {
        if (!check("getUnreadCountByIds")) {
            return;
        }
        if (conversationIds == null || conversationIds.isEmpty()) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationIds is empty");
            return;
        }
        int total = 0;
        for (V2NIMLocalConversation conversation : byIds(conversationIds)) {
            total += Math.max(conversation.getUnreadCount(), 0);
        }
        notifySuccess(total);
    }

    /**
     * 给出的会话（为 null 时全部）中有未读的清零，写回库后一起通知变更
     */
    private static void clearUnread(List<V2NIMLocalConversation> targets) {
        List<V2NIMLocalConversation> changed = new ArrayList<>();
        for (V2NIMLocalConversation conversation : targets) {
            if (conversation.getUnreadCount() <= 0) {
                continue;
            }
            RecentContactRequest recent = queryRecent(conversation.getConversationId());
            if (recent == null) {
                continue;
            }
            recent.setUnreadCount(0);
            changed.add(helper().saveAndUpdate(recent));
        }
        if (!changed.isEmpty()) {
            LocalConversationNotificationCenter.notifyConversationChanged(changed);
        }
    }

    @Override
    public void clearTotalUnreadCount(V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!check("clearTotalUnreadCount")) {
            return;
        }
        clearUnread(cache().getSortedConversations());
        notifySuccess(null);
    }

    @Override
    public void clearUnreadCountByTypes(List<V2NIMConversationType> conversationTypes, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!check("clearUnreadCountByTypes")) {
            return;
        }
        if (conversationTypes == null || conversationTypes.isEmpty()) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationTypes is empty");
            return;
        }
        clearUnread(filter(cache().getSortedConversations(), new V2NIMLocalConversationOption(conversationTypes)));
        notifySuccess(null);
    }

    @Override
    public void clearUnreadCountByIds(List<String> conversationIds, V2NIMSuccessCallback<List<V2NIMLocalConversationOperationResult>> callback, V2NIMFailureCallback failureCallback) {
        if (!check("clearUnreadCountByIds")) {
            return;
        }
        if (conversationIds == null || conversationIds.isEmpty()) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationIds is empty");
            return;
        }
        List<V2NIMLocalConversationOperationResult> failures = new ArrayList<>();
        for (String conversationId : conversationIds) {
            if (!V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
                failures.add(new LocalConversationOperationResultImpl(conversationId, invalidId(conversationId)));
            } else if (cache().getConversation(conversationId) == null) {
                failures.add(new LocalConversationOperationResultImpl(conversationId,
                        new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_CONVERSATION_NOT_EXIST.getCode(), "conversation not exist")));
            }
        }
        clearUnread(byIds(conversationIds));
        notifySuccess(failures);
    }

    @Override
    public int getTotalUnreadCount() {
        if (checkError("getTotalUnreadCount") != null) {
            return 0;
        }
        return cache().getTotalUnreadCount();
    }

    @Override
    public V2NIMError subscribeUnreadCountByFilter(V2NIMLocalConversationFilter filter) {
        V2NIMError error = checkError("subscribeUnreadCountByFilter");
        if (error != null) {
            return error;
        }
        if (filter == null) {
            return new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "filter is null");
        }
        if (!cache().subscribe(filter)) {
            return new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "filter already subscribed");
        }
        return null;
    }

    @Override
    public V2NIMError unsubscribeUnreadCountByFilter(V2NIMLocalConversationFilter filter) {
        V2NIMError error = checkError("unsubscribeUnreadCountByFilter");
        if (error != null) {
            return error;
        }
        if (filter == null || !cache().unsubscribe(filter)) {
            return new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "filter not subscribed");
        }
        return null;
    }

    /* ---------------- 其他 ---------------- */

    @Override
    public void updateConversationLocalExtension(String conversationId, String localExtension, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!check("updateConversationLocalExtension") || !checkId(conversationId)) {
            return;
        }
        RecentContactRequest recent = queryRecent(conversationId);
        if (recent == null) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_CONVERSATION_NOT_EXIST.getCode(), "conversation not exist: " + conversationId);
            return;
        }
        recent.setLocalExtension(localExtension);
        LocalConversationImpl conversation = helper().saveAndUpdate(recent);
        LocalConversationNotificationCenter.notifyConversationChanged(Collections.<V2NIMLocalConversation>singletonList(conversation));
        notifySuccess(null);
    }

    /**
     * 置顶只在本端生效：记入缓存后会话重读置顶标记并通知变更
     */
    @Override
    public void stickTopConversation(String conversationId, boolean stickTop, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!check("stickTopConversation") || !checkId(conversationId)) {
            return;
        }
        RecentContactRequest recent = queryRecent(conversationId);
        if (recent == null) {
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_CONVERSATION_NOT_EXIST.getCode(), "conversation not exist: " + conversationId);
            return;
        }
        if (cache().isStickTop(conversationId) != stickTop) {
            cache().setStickTop(conversationId, stickTop);
            LocalConversationImpl conversation = helper().buildConversationFromInfo(recent, (com.netease.nimlib.session.IMMessageImpl) null);
            LocalConversationNotificationCenter.notifyConversationChanged(Collections.<V2NIMLocalConversation>singletonList(conversation));
        }
        notifySuccess(null);
    }

    @Override
    public void getStickTopConversationList(V2NIMSuccessCallback<List<V2NIMLocalConversation>> callback, V2NIMFailureCallback failureCallback) {
        if (!check("getStickTopConversationList")) {
            return;
        }
        List<V2NIMLocalConversation> list = new ArrayList<>();
        for (V2NIMLocalConversation conversation : cache().getSortedConversations()) {
            if (conversation.isStickTop()) {
                list.add(conversation);
            }
        }
        notifySuccess(list);
    }

    /**
     * 记下正在查看的会话（见 LocalConversationCache.getCurrentConversationId）；传空为离开会话
     */
    @Override
    public V2NIMSyncResult<Void> setCurrentConversation(String conversationId) {
        V2NIMError error = checkError("setCurrentConversation");
        if (error != null) {
            return new V2NIMSyncResult<>(error);
        }
        if (!TextUtils.isEmpty(conversationId) && !V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
            return new V2NIMSyncResult<>(invalidId(conversationId));
        }
        cache().setCurrentConversationId(TextUtils.isEmpty(conversationId) ? null : conversationId);
        return new V2NIMSyncResult<>((Void) null);
    }
}
