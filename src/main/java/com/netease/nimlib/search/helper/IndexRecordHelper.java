/*
 * Reads messages from the account's message database by row id range, in batches, and turns each
 * into a NIMIndexRecord. The record's session id comes from ExtensionCodec.buildSessionId.
 */
package com.netease.nimlib.search.helper;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息与消息索引记录之间的转换
 */
public class IndexRecordHelper {

    /**
     * 消息记录的类型
     */
    public static final long TYPE_MESSAGE = 65536L;

    /**
     * 每次按行 id 查询消息的个数上限（SQL 参数个数有限）
     */
    private static final int QUERY_BATCH = 500;

    /**
     * 索引中的会话 id，与协议中的会话 id 相同，例如 P2P 为 "p2p|帐号"
     */
    public static String buildSessionId(SessionTypeEnum sessionType, String sessionId) {
        // The same format as ExtensionCodec.buildSessionId. Keep it unchanged so existing index
        // entries still match.
        return ExtensionCodec.buildSessionId(sessionType, sessionId);
    }

    /**
     * 帐号消息库中行 id 在 (fromId, toId] 内的消息转为索引记录；库未打开或帐号已切换时为空
     */
    public static List<NIMIndexRecord> queryRecords(long fromId, long toId, String account) {
        List<NIMIndexRecord> records = new ArrayList<>();
        List<Long> ids = new ArrayList<>(QUERY_BATCH);
        // Ids run from fromId + 1 to toId. For fromId 0 and toId 1200, the queries cover 1..500,
        // 501..1000 and 1001..1200. When toId <= fromId nothing is queried and the list is empty.
        for (long id = fromId + 1; id <= toId; id++) {
            ids.add(id);
            // The id == toId test sends the last, partial batch; without it the final ids under
            // 500 would never be queried.
            if (ids.size() == QUERY_BATCH || id == toId) {
                for (IMMessageImpl message : MsgDBHelper.queryMsgListBySeqId(ids, account)) {
                    records.add(toRecord(message));
                }
                // A new list is started after each query, so every batch holds at most QUERY_BATCH
                // ids.
                ids = new ArrayList<>(QUERY_BATCH);
            }
        }
        return records;
    }

    /**
     * 文本消息以正文建索引；其他消息没有被索引的文本（记录的 content 为空，不写入索引）
     */
    public static NIMIndexRecord toRecord(IMMessageImpl message) {
        NIMIndexRecord record = new NIMIndexRecord();
        record.type = TYPE_MESSAGE;
        // A message without a type is recorded with undef's value instead of failing.
        record.subtype = message.getMsgType() != null ? message.getMsgType().getValue() : MsgTypeEnum.undef.getValue();
        record.dataid = message.getMessageId();
        record.id = buildSessionId(message.getSessionType(), message.getSessionId());
        record.time = message.getTime();
        // Only text messages carry content; every other type gets null.
        record.content = message.getMsgType() == MsgTypeEnum.text ? message.getContent() : null;
        return record;
    }
}
