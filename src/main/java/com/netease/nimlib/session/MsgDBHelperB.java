/*
 * Builds parameterized SQL over msghistory for local message search. buildWhere turns the search
 * params, a conversation id and a time window into a WHERE clause, appending bind values to a
 * shared list in the same order as its placeholders. searchLocalMessages adds ordering and paging
 * and reads full rows through MsgDBHelper.query, while getLocalMessagesCount counts the same
 * filter. repeatPlaceholders also serves the IN queries in MsgDBHelper.
 */
package com.netease.nimlib.session;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息库的 SQL 检索（关键字用 LIKE 匹配）
 */
public class MsgDBHelperB {

    /**
     * n 个逗号分隔的 "?"，例如 3 得到 "?,?,?"
     */
    public static String repeatPlaceholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // A comma goes before every ? except the first. A count of 0 or less returns an empty
            // string, so callers guard against empty lists.
            if (i > 0) {
                builder.append(',');
            }
            builder.append('?');
        }
        return builder.toString();
    }

    /**
     * 在时间窗 [beginTime, endTime] 内按条件检索，desc 为 true 时从新到旧；offset 为已读过的条数
     */
    public static List<IMMessageImpl> searchLocalMessages(V2NIMMessageSearchExParams params, long endTime, long beginTime, int offset, boolean desc) {
        List<String> args = new ArrayList<>();
        String where = buildWhere(params, params.getConversationId(), endTime, beginTime, args);
        // LIMIT and OFFSET are bound last because their placeholders follow the WHERE clause. For
        // example, limit 20 with offset 40 returns matches 41 to 60.
        args.add(String.valueOf(params.getLimit()));
        args.add(String.valueOf(offset));
        return MsgDBHelper.query("SELECT " + MsgDBHelperConstants.msgHistoryColumnStr() + " FROM msghistory WHERE " + where
                + " ORDER BY time " + (desc ? "DESC" : "ASC") + " LIMIT ? OFFSET ?", args.toArray(new String[0]));
    }

    /**
     * 某个会话（空时为全部会话）在时间窗内满足条件的消息数
     */
    public static int getLocalMessagesCount(V2NIMMessageSearchExParams params, String conversationId, long endTime, long beginTime) {
        List<String> args = new ArrayList<>();
        // Takes its own conversationId instead of the one in params, so the same filters can be
        // counted per conversation or, with an empty id, across all of them.
        String where = buildWhere(params, conversationId, endTime, beginTime, args);
        Cursor cursor = MsgDBHelperUtils.database().rawQuery("SELECT COUNT(*) FROM msghistory WHERE " + where, args.toArray(new String[0]));
        try {
            // COUNT returns one row; the fallback 0 only covers an empty cursor.
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static String buildWhere(V2NIMMessageSearchExParams params, String conversationId, long endTime, long beginTime, List<String> args) {
        // Deleted rows are excluded and both time bounds are inclusive. beginTime is bound before
        // endTime to match the placeholder order.
        StringBuilder where = new StringBuilder("isdelete != 1 AND time >= ? AND time <= ?");
        args.add(String.valueOf(beginTime));
        args.add(String.valueOf(endTime));
        if (!TextUtils.isEmpty(conversationId)) {
            Pair<String, SessionTypeEnum> pair = V2NIMConversationIdUtil.parseConversationId(conversationId);
            // If the id cannot be parsed, no session filter is added and the search covers every
            // conversation.
            if (pair != null) {
                where.append(" AND id = ? AND sessiontype = ?");
                args.add(pair.first);
                args.add(String.valueOf(pair.second.getValue()));
            }
        }
        appendIn(where, "fromid", params.getSenderAccountIds(), args);
        List<V2NIMMessageType> types = params.getMessageTypes();
        if (types != null && !types.isEmpty()) {
            List<String> values = new ArrayList<>();
            for (V2NIMMessageType type : types) {
                values.add(String.valueOf(type.getValue()));
            }
            appendIn(where, "msgtype", values, args);
        }
        List<Integer> subtypes = params.getMessageSubtypes();
        if (subtypes != null && !subtypes.isEmpty()) {
            List<String> values = new ArrayList<>();
            for (Integer subtype : subtypes) {
                values.add(String.valueOf(subtype));
            }
            appendIn(where, "subtype", values, args);
        }
        List<String> keywords = params.getKeywordList();
        if (keywords != null && !keywords.isEmpty()) {
            // The ADD match type requires every keyword to appear in content; any other type
            // accepts rows that contain at least one.
            String join = params.getKeywordMatchType() == V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_ADD ? " AND " : " OR ";
            where.append(" AND (");
            for (int i = 0; i < keywords.size(); i++) {
                if (i > 0) {
                    where.append(join);
                }
                where.append("content LIKE ? ESCAPE '/'");
                // '/' is escaped first so the slashes added for % and _ are not doubled. For
                // example, 50%_off becomes %50/%/_off%, which matches that literal text anywhere
                // in content.
                args.add("%" + keywords.get(i).replace("/", "//").replace("%", "/%").replace("_", "/_") + "%");
            }
            where.append(")");
        }
        return where.toString();
    }

    private static void appendIn(StringBuilder where, String column, List<String> values, List<String> args) {
        // A null or empty list adds nothing, leaving that column unfiltered.
        if (values == null || values.isEmpty()) {
            return;
        }
        where.append(" AND ").append(column).append(" IN (").append(repeatPlaceholders(values.size())).append(")");
        args.addAll(values);
    }
}
