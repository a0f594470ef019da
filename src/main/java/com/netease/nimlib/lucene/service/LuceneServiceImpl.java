/*
 * Serves local full-text message search: each query method checks that the Lucene index is
 * available and that the keyword is non-empty, then asks the IndexMessageManager singleton for
 * matching records and turns them into MsgIndexRecord lists through SearchResultMapper, passing
 * the keyword along. Each asynchronous method runs its blocking counterpart on the calling thread,
 * stores the list as the success result of the current remote call and dispatches it. Count
 * methods delegate the same way but return 0 instead of null on the guard paths. The cache methods
 * measure or wipe the current account's message index.
 */
package com.netease.nimlib.lucene.service;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.lucene.index.DirectorySize;
import com.netease.nimlib.lucene.index.LuceneIndex;
import com.netease.nimlib.lucene.manager.IndexMessageManager;
import com.netease.nimlib.lucene.manager.IndexPath;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.search.convert.SearchResultMapper;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.transaction.RemoteServiceBase;

import java.io.File;
import java.util.List;

/**
 * 本地检索服务类，客户端给出检索关键字返回检索结果
 */
public class LuceneServiceImpl extends RemoteServiceBase implements LuceneService {


    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchAllSession(final String key, final int limit) {
        // The list reaches the caller through the current call's dispatch, not through the
        // returned future, which is null; the search itself blocks the calling thread.
        currentCall().setSuccessResult(searchAllSessionBlock(key, limit)).dispatch();
        return null;
    }


    @Override
    public List<MsgIndexRecord> searchAllSessionBlock(String key, int limit) {
        // An unavailable index yields null rather than an empty list, so callers have to handle
        // null as well as an empty result.
        if (!LuceneIndex.isAvailable()) {
            return null;
        }

        // TextUtils.isEmpty is true for both null and "", so either key returns null without
        // touching the index.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // limit goes to the manager as given, and the key is handed to the mapper along with the
        // raw hits.
        return SearchResultMapper.toMessages(IndexMessageManager.getInstance().searchMessages(key, limit), key);
    }


    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSession(String key, SessionTypeEnum sessionTypeEnum, String sessionId) {
        currentCall().setSuccessResult(searchSessionBlock(key, sessionTypeEnum, sessionId)).dispatch();
        return null;
    }


    @Override
    public List<MsgIndexRecord> searchSessionBlock(String key, SessionTypeEnum sessionTypeEnum, String sessionId) {
        if (!LuceneIndex.isAvailable()) {
            return null;
        }

        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return SearchResultMapper.toMessages(IndexMessageManager.getInstance().searchMessages(key, sessionTypeEnum, sessionId), key);
    }


    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSessionPage(String key, SessionTypeEnum sessionTypeEnum, String sessionId, int pageCapacity, int pageNo) {
        currentCall().setSuccessResult(searchSessionPageBlock(key, sessionTypeEnum, sessionId, pageCapacity, pageNo)).dispatch();
        return null;
    }

    @Override
    public List<MsgIndexRecord> searchSessionPageBlock(String key, SessionTypeEnum sessionTypeEnum, String sessionId, int pageCapacity, int pageNo) {

        if (!LuceneIndex.isAvailable()) {
            return null;
        }

        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // The manager takes pageNo before pageCapacity, the reverse of this method's parameter
        // order.
        return SearchResultMapper.toMessages(IndexMessageManager.getInstance().searchMessages(key, sessionTypeEnum, sessionId, pageNo, pageCapacity), key);
    }


    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSessionNextPage(String key, SessionTypeEnum sessionTypeEnum, String sessionId, MsgIndexRecord last, int pageCapacity) {
        currentCall().setSuccessResult(searchSessionNextPageBlock(key, sessionTypeEnum, sessionId, last, pageCapacity)).dispatch();
        return null;
    }


    @Override
    public List<MsgIndexRecord> searchSessionNextPageBlock(String key, SessionTypeEnum sessionTypeEnum, String sessionId, MsgIndexRecord last, int pageCapacity) {

        if (!LuceneIndex.isAvailable()) {
            return null;
        }

        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // A null last leaves lastRecord null, and null is passed on as is; otherwise the
        // NIMIndexRecord held by last is handed to the manager together with pageCapacity.
        NIMIndexRecord lastRecord = null;
        if (last != null) {
            lastRecord = last.getRecord();
        }
        return SearchResultMapper.toMessages(IndexMessageManager.getInstance().searchMessages(key, sessionTypeEnum, sessionId, lastRecord, pageCapacity), key);
    }


    @Override
    public int searchSessionMatchCount(String key, SessionTypeEnum sessionTypeEnum, String sessionId) {
        // Count methods use 0, not null, for an unavailable index or an empty key, so 0 can mean
        // either no match or no search.
        if (!LuceneIndex.isAvailable()) {
            return 0;
        }
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        return IndexMessageManager.getInstance().countMessages(key, sessionTypeEnum, sessionId);
    }


    @Override
    public int searchSessionPageCount(String key, SessionTypeEnum sessionTypeEnum, String sessionId, int pageCapacity) {
        if (!LuceneIndex.isAvailable()) {
            return 0;
        }
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        return IndexMessageManager.getInstance().countMessagesWithLimit(key, sessionTypeEnum, sessionId, pageCapacity);
    }

    @Override
    public long getCacheSize() {
        if (!LuceneIndex.isAvailable()) {
            return 0;
        }
        // The size is taken from the directory IndexPath builds for the account AccountInfo
        // currently reports, so it follows account changes.
        return DirectorySize.getDirectorySize(new File(IndexPath.buildIndexPath(AccountInfo.getAccount())));
    }

    @Override
    public void clearCache() {
        if (!LuceneIndex.isAvailable()) {
            return;
        }
        // Removes every entry through the manager; with the index unavailable this is a silent
        // no-op.
        IndexMessageManager.getInstance().deleteAll();
    }
}
