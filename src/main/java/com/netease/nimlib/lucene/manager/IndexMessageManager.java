/*
 * Owns one Lucene index for the account current at construction, plus a single background
 * HandlerThread. Writes are posted as messages and run one at a time, in order, on that thread:
 * incremental sync from the message database, re-indexing of changed messages, and the delete
 * variants. Searches and counts call the index directly on the caller's thread. messageHandler is
 * the shared state: it is set by initThread, cleared by stopThread, and read by isClosed, all
 * under the instance lock, so long-running work on the handler thread can stop once closeIndex
 * begins. Every index call passes the same type value 65536L.
 */
package com.netease.nimlib.lucene.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.lucene.index.LuceneIndex;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.search.helper.IndexRecordHelper;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.v2.message.SearchParamsCodec;
import com.netease.nimlib.v2.message.result.impl.MessageSearchResultImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息实时索引入口
 */
public final class IndexMessageManager {

    /**
     * Also used as the HandlerThread name.
     */
    private static final String TAG = "LuceneIndexMsgManager";

    /**
     * Guarded by the class lock through the synchronized static getInstance and destroyInstance.
     */
    private static IndexMessageManager instance;

    // 当前账号，用于索引路径
    private final String accountId = AccountInfo.getAccount();

    // 索引
    private LuceneIndex luceneIndex;

    // 操作消息队列
    private MessageHandler messageHandler;

    /**
     * Opens the index under the account's path, then starts the worker thread that all write
     * requests depend on.
     */
    private IndexMessageManager() {
        luceneIndex = new LuceneIndex(SdkConfig.getContext(), IndexPath.buildIndexPath(accountId), accountId);
        initThread();
    }

    /**
     * The thread is stopped, and waited for, before the index is closed: a sync or update still
     * running sees isClosed() and stops, so none touches the index once it closes.
     */
    private void closeIndex() {
        // The handler is read before stopThread clears the field, so its looper thread can still
        // be found and joined.
        MessageHandler handler = messageHandler;
        stopThread();
        if (handler != null) {
            Thread thread = handler.getLooper().getThread();
            // When called on the worker thread itself, join would wait forever, so the wait is
            // skipped.
            if (thread != Thread.currentThread()) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the index is then closed without waiting for
                    // the thread to end.
                    Thread.currentThread().interrupt();
                }
            }
        }
        luceneIndex.close();
    }

    public synchronized static IndexMessageManager getInstance() {
        if (instance == null) {
            instance = new IndexMessageManager();
            Logger.d(TAG, "create LuceneIndexMsgManager instance");
        }
        return instance;
    }

    /**
     * Closes the index and drops the instance, so the next getInstance builds a new one and reads
     * the account again.
     */
    public synchronized static void destroyInstance() {
        if (null != instance) {
            instance.closeIndex();
            instance = null;
            Logger.d(TAG, "destroy LuceneIndexMsgManager instance");
        }
    }

    /**
     * 查询全局消息
     *
     * @param key   关键字
     * @param limit 上限
     * @return 结果列表
     */
    public final List<NIMIndexRecord> searchMessages(String key, int limit) {
        // Runs synchronously on the caller's thread, not through the handler queue.
        return luceneIndex.queryAll(65536L, key, limit);
    }

    /**
     * 查询会话中消息
     *
     * @param key       关键字
     * @param sessionId 查询的sessionId
     * @return 结果列表
     */
    public final List<NIMIndexRecord> searchMessages(String key, SessionTypeEnum sessionType, String sessionId) {
        // The session id is built by the same helper that the delete methods use, so queries and
        // deletes address the same ID values.
        return luceneIndex.querySession(65536L, key, IndexRecordHelper.buildSessionId(sessionType, sessionId), -1);
    }

    /**
     * 查询会话中消息
     *
     * @param key       关键字
     * @param sessionId 查询的sessionId
     * @param from      分页起始位置
     * @param size      分页的大小
     * @return 结果列表
     */
    public final List<NIMIndexRecord> searchMessages(String key, SessionTypeEnum sessionType, String sessionId, int from, int size) {
        return luceneIndex.querySessionPage(65536L, key, IndexRecordHelper.buildSessionId(sessionType, sessionId), from, size);
    }

    /**
     * 查询会话中消息
     *
     * @param key    关键字
     * @param last   查询的last NIMIndexRecord
     * @param limits 返回的大小
     * @return 结果列表
     */
    public final List<NIMIndexRecord> searchMessages(String key, SessionTypeEnum sessionType, String sessionId, NIMIndexRecord last, int limits) {
        return luceneIndex.querySessionNextPage(65536L, key, IndexRecordHelper.buildSessionId(sessionType, sessionId), last, limits);
    }

    public int countMessages(String key, SessionTypeEnum sessionType, String sessionId) {
        return luceneIndex.countSessionMatches(65536L, key, IndexRecordHelper.buildSessionId(sessionType, sessionId));
    }

    public int countMessagesWithLimit(String key, SessionTypeEnum sessionType, String sessionId, int limit) {
        return luceneIndex.countSessionPages(65536L, key, IndexRecordHelper.buildSessionId(sessionType, sessionId), limit);
    }

    public final void scheduleSync() {
        // Read once into a local so a concurrent stopThread cannot null it between the check and
        // the call; after close, the request is silently dropped.
        MessageHandler handler = messageHandler;
        if (handler == null) {
            return;
        }
        handler.scheduleSync();
    }

    public final void modifyMessages(List<String> cclientIds) {
        MessageHandler handler = messageHandler;
        if (handler == null) {
            return;
        }
        handler.postModify(cclientIds);
    }

    public final void deleteBySeqId(long seqId) {
        MessageHandler handler = messageHandler;
        if (handler == null) {
            return;
        }
        handler.postDeleteBySeqId(seqId);
    }

    public final void deleteSession(SessionTypeEnum sessionType, String sessionId) {
        MessageHandler handler = messageHandler;
        if (handler == null) {
            return;
        }
        handler.postDeleteSession(IndexRecordHelper.buildSessionId(sessionType, sessionId));
    }

    public final void deleteSessionRange(SessionTypeEnum sessionType, String sessionId, long beginTime, long endTime) {
        MessageHandler handler = messageHandler;
        if (handler == null) {
            return;
        }
        handler.postDeleteSessionRange(IndexRecordHelper.buildSessionId(sessionType, sessionId), beginTime, endTime);
    }

    public final void deleteMsgTypes() {
        MessageHandler handler = messageHandler;
        if (handler == null) {
            return;
        }
        handler.postDeleteMsgType();
    }

    public final void deleteAll() {
        MessageHandler handler = messageHandler;
        if (handler == null) {
            return;
        }
        handler.postDeleteAll();
    }

    /**
     * Brings the index up to the newest message id in the database, in chunks of 1000 ids,
     * starting from the progress id that the index reports. It returns early on -1 from either
     * source, on a failed chunk, or when the manager is closing. An exception ends only this run.
     */
    private void syncMessages() {
        try {
            // 1. 获取对应账号消息库的最后消息ID
            long lastMessageId = MsgDBHelper.queryLastMessageIdSafe(accountId);
            if (lastMessageId == -1 || isClosed()) {
                return;
            }
            // 2. 获取当前索引的进度ID
            long index = luceneIndex.getVersion(65536L);
            if (index == -1 || isClosed()) {
                return;
            }

            Logger.d(TAG, "try sync from " + index + " to " + lastMessageId);

            // Example: index 5200 and lastMessageId 5000. If maxSeq is 5100, every record of this
            // type is deleted and sync restarts from 0. If maxSeq is 5300, or maxSeq is 0 or
            // below, nothing is reset, and the loop below does not run because index is not below
            // lastMessageId.
            if (index > lastMessageId) {
                // 索引进度超过消息库时，查询已分配的最大消息ID
                long maxSeq = MsgDBHelper.queryLastAllocatedMessageId(accountId);
                if (maxSeq > 0 && index > maxSeq) {
                    // 清理消息相关的类型
                    boolean success = deleteMsgType();
                    Logger.e(TAG, String.format("fromSeq > toSeq IllegalStateException %s > %s %s, reset %s", index, lastMessageId, maxSeq, success));
                    // If the delete fails, the old progress is kept and nothing is synced, so the
                    // index is not re-filled on top of stale records.
                    if (!success) {
                        return;
                    }
                    index = 0L;
                } else {
                    Logger.e(TAG, String.format("fromSeq > toSeq skip reset as maxSeq, %s > %s %s", index, lastMessageId, maxSeq));
                }
            }

            // 3. 根据索引进度ID，分段同步
            while (index < lastMessageId && !isClosed()) {
                // Example: index 0 and lastMessageId 2500 give the chunks 0→1000, 1000→2000 and
                // 2000→2500, with the last chunk clamped by the line below.
                long next = index + 1000L;
                next = next > lastMessageId ? lastMessageId : next;
                List<NIMIndexRecord> records = IndexRecordHelper.queryRecords(index, next, accountId);
                // next is passed with the records as the new progress point. On failure the loop
                // stops, so the next run starts again from the last chunk that succeeded.
                if (isClosed() || !luceneIndex.syncToSeqId(next, records)) {
                    // 如果同步失败，则不再继续
                    return;
                }
                Logger.d(TAG, "done sync unit from " + index + " to " + next);
                index = next;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "do sync error", e);
        }
    }

    /**
     * Re-indexes the messages with the given client ids. It returns false when none are found or
     * when the manager closes during the work. Closing is checked before and during conversion so
     * that nothing is written after closeIndex starts.
     */
    private boolean updateMessages(List<String> cclientIds) {
        // 1. 获取Messages
        List<IMMessageImpl> messages = MsgDBHelper.queryMsgListByUuidSafe(cclientIds, accountId);
        if (CollectionUtils.isEmpty(messages)) {
            return false;
        }

        if (isClosed()) {
            return false;
        }

        // 2. 转成Records
        List<NIMIndexRecord> records = new ArrayList<>();
        for (IMMessageImpl msg : messages) {
            if (isClosed()) {
                return false;
            }
            NIMIndexRecord record = IndexRecordHelper.toRecord(msg);
            records.add(record);
        }
        // 3. 更新索引
        return luceneIndex.updateRecords(records);
    }

    private boolean doDeleteBySeqId(long seqId) {
        return luceneIndex.deleteByTypeAndDataId(65536L, seqId);
    }

    private boolean deleteSession(String sessionId) {
        return luceneIndex.deleteByTypeAndId(65536L, sessionId);
    }

    private boolean deleteSessionRange(String sessionId, long beginTime, long endTime) {
        return luceneIndex.deleteByTypeIdAndTime(65536L, sessionId, beginTime, endTime);
    }

    private boolean deleteMsgType() {
        return luceneIndex.deleteByType(65536L);
    }

    private boolean deleteAllMessages() {
        return luceneIndex.deleteAll();
    }

    /**
     * Runs on the caller's thread and always dispatches one reply through the responder. hasMore
     * is set when the returned message count reaches the limit, for example 20 of limit 20, even
     * if no further match exists. The page token encodes the params together with the result's seq
     * id in place of refSessionSeq.
     */
    public void searchLocalMessages(Responder responder, V2NIMMessageSearchExParams params, long refSessionSeq, long refInSessionSeq, long refTime) {
        LuceneIndex.SearchResult searchResult = luceneIndex.querySessionMessages(params, refSessionSeq, refInSessionSeq, refTime);

        boolean hasMore = false;
        List<MessageSearchResultImpl.SearchItemImpl> searchItemList = new ArrayList<>(searchResult.getGroups().size());
        int msgCount = 0;
        for (LuceneIndex.ConversationBucket bucket : searchResult.getGroups()) {
            // Identity mapping that yields the ArrayList type the result item constructor takes.
            ArrayList messageList = CollectionUtils.map(bucket.getMessages(), message -> message);
            msgCount += messageList.size();
            searchItemList.add(new MessageSearchResultImpl.SearchItemImpl(bucket.getConversationId(), messageList, bucket.getHitCount()));
        }

        if (msgCount >= params.getLimit()) {
            hasMore = true;
        }

        try {
            String token = SearchParamsCodec.encodeSearchParams(params, searchResult.getSeqId(), refInSessionSeq, refTime);
            MessageSearchResultImpl resultImpl = new MessageSearchResultImpl(searchResult.getTotal(), searchItemList, token, hasMore);
            responder.applyCode(200).setReply(resultImpl).dispatch();
        } catch (Exception e) {
            Logger.e(TAG, "createPageToken", e);
            responder.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode(), "searchLocalMessages createPageToken: " + e).dispatch();
        }
    }

    /**
     * No-op if a handler already exists, so the worker thread is started at most once per handler.
     */
    private synchronized void initThread() {
        if (messageHandler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        messageHandler = new MessageHandler(thread.getLooper());
    }

    /**
     * Pending messages are removed before the looper quits, so queued syncs and deletes that have
     * not started are dropped. Clearing the field is what isClosed reports.
     */
    private synchronized void stopThread() {
        if (messageHandler == null) {
            return;
        }
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler.getLooper().quit();
        messageHandler = null;
    }

    /**
     * Synchronized on the same lock as stopThread, so the worker thread sees the cleared field
     * between steps.
     */
    private synchronized boolean isClosed() {
        return messageHandler == null;
    }

    /**
     * Maps message codes to work: 0x01 sync, 0x02 delete by seq id, 0x03 delete session, 0x04
     * delete type, 0x05 delete all, 0x06 delete session time range, 0x07 re-index by client ids.
     */
    private class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        void scheduleSync() {
            // Removing any pending sync first collapses repeated calls into one sync, run one
            // second after the last call.
            removeMessages(0x01);
            sendMessageDelayed(obtainMessage(0x01), 1000);
        }

        void postModify(List<String> cclientIds) {
            Message message = obtainMessage(0x07, cclientIds);
            message.sendToTarget();
        }

        void postDeleteBySeqId(long idServer) {
            // The long is autoboxed into obj and unboxed by the cast in case 0x02.
            Message message = obtainMessage(0x02, idServer);
            message.sendToTarget();
        }

        void postDeleteSession(String sessionId) {
            Message message = obtainMessage(0x03, sessionId);
            message.sendToTarget();
        }

        void postDeleteSessionRange(String sessionId, long beginTime, long endTime) {
            // Packs the session id with a nested (beginTime, endTime) pair, since a Message has a
            // single obj slot; case 0x06 unpacks it in the same shape.
            Message message = obtainMessage(0x06, new Pair(sessionId, new Pair<>(beginTime, endTime)));
            message.sendToTarget();
        }

        void postDeleteMsgType() {
            Message message = obtainMessage(0x04);
            message.sendToTarget();
        }

        void postDeleteAll() {
            Message message = obtainMessage(0x05);
            message.sendToTarget();
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {

                case 0x01: {
                    syncMessages();
                    break;
                }
                case 0x02: {
                    long idServer = (long) message.obj;
                    boolean result = doDeleteBySeqId(idServer);
                    Logger.d(TAG, "delete seqId " + idServer + ", result=" + result);
                    break;
                }
                case 0x03: {
                    String sessionId = (String) message.obj;
                    boolean result = deleteSession(sessionId);
                    Logger.d(TAG, "delete session " + sessionId + ", result=" + result);
                    break;
                }
                case 0x06: {
                    Pair<String, Pair<Long, Long>> delPair = (Pair<String, Pair<Long, Long>>) message.obj;
                    String sessionId = delPair.first;
                    Pair<Long, Long> timeRange = delPair.second;
                    boolean result = deleteSessionRange(sessionId, timeRange.first, timeRange.second);
                    Logger.d(TAG, "delete session range" + sessionId + " startTime=" + timeRange.first + " endTime=" + timeRange.second + ", result=" + result);
                    break;
                }
                case 0x04: {
                    boolean result = deleteMsgType();
                    Logger.d(TAG, "delete msg type, result=" + result);
                    break;
                }
                case 0x05: {
                    boolean result = deleteAllMessages();
                    Logger.d(TAG, "delete all, result=" + result);
                    break;
                }
                case 0x07: {
                    List<String> cclientIds = (List<String>) message.obj;
                    boolean result = updateMessages(cclientIds);
                    // cclientIds can be null here; only the log line distinguishes that case.
                    if (cclientIds != null) {
                        Logger.d(TAG, "modify cclientIds.size " + cclientIds.size() + ", result=" + result);
                    } else {
                        Logger.d(TAG, "modify cclientIds null, result=" + result);
                    }
                }
                break;
            }
        }
    }

}
