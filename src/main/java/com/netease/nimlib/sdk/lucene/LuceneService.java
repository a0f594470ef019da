/*
 * Declares local full-text search over indexed messages, keyed by a search string. Each query has
 * two forms: one returns an InvocationFuture, and its Block twin returns the list directly. Paging
 * works either by page number through searchSessionPage or by cursor through
 * searchSessionNextPage. searchSessionMatchCount and searchSessionPageCount report the size of a
 * result, and getCacheSize and clearCache manage the index files.
 */
package com.netease.nimlib.sdk.lucene;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.List;

/**
 * 本地消息全文检索（旧版接口）。带 Block 的方法在调用线程上同步返回。
 */
public interface LuceneService {

    /**
     * 检索所有会话，每个会话返回最新的一条命中（记录的 count 为该会话的命中数）
     */
    InvocationFuture<List<MsgIndexRecord>> searchAllSession(String key, int limit);

    List<MsgIndexRecord> searchAllSessionBlock(String key, int limit);

    /**
     * 检索一个会话中的全部命中，按时间从新到旧
     */
    InvocationFuture<List<MsgIndexRecord>> searchSession(String key, SessionTypeEnum sessionTypeEnum, String sessionId);

    List<MsgIndexRecord> searchSessionBlock(String key, SessionTypeEnum sessionTypeEnum, String sessionId);

    /**
     * 按页检索一个会话，页码从 1 开始
     */
    InvocationFuture<List<MsgIndexRecord>> searchSessionPage(String key, SessionTypeEnum sessionTypeEnum, String sessionId, int pageCapacity, int pageNo);

    List<MsgIndexRecord> searchSessionPageBlock(String key, SessionTypeEnum sessionTypeEnum, String sessionId, int pageCapacity, int pageNo);

    /**
     * 从上一页的最后一条之后继续检索
     */
    InvocationFuture<List<MsgIndexRecord>> searchSessionNextPage(String key, SessionTypeEnum sessionTypeEnum, String sessionId, MsgIndexRecord last, int pageCapacity);

    /**
     * Pass the final record returned by the previous page as last, with the same key and session,
     * so the search continues where that page stopped.
     */
    List<MsgIndexRecord> searchSessionNextPageBlock(String key, SessionTypeEnum sessionTypeEnum, String sessionId, MsgIndexRecord last, int pageCapacity);

    int searchSessionMatchCount(String key, SessionTypeEnum sessionTypeEnum, String sessionId);

    /**
     * Counts pages for the given pageCapacity; page numbers passed to searchSessionPage start at
     * 1.
     */
    int searchSessionPageCount(String key, SessionTypeEnum sessionTypeEnum, String sessionId, int pageCapacity);

    /**
     * 索引文件所占的空间（字节）
     */
    long getCacheSize();

    /**
     * 清除消息索引
     */
    void clearCache();
}
