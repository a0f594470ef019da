/*
 * Builds a read-only quick-comment detail from a JSON object. There are no setters, so fromJson is
 * the only place the fields are assigned. The QChatQuickCommentDetail getters then return those
 * values unchanged.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.sdk.qchat.model.QChatQuickCommentDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快捷评论
 */

public class QuickComment implements QChatQuickCommentDetail {

    //表情类型
    private int type;

    //表情回复数量
    private int count;

    //自己是否添加过该表情
    private boolean self;

    //创建时间
    private long createTime;

    //表情回复top n
    private List<String> severalAccids;

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean hasSelf() {
        return self;
    }

    @Override
    public List<String> getSeveralAccids() {
        return severalAccids;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public static QChatQuickCommentDetail fromJson(JSONObject object) {
        QuickComment quickComment = new QuickComment();
        // optInt, optBoolean and optLong yield 0 or false when a key is absent or not convertible,
        // so missing data never throws.
        quickComment.type = object.optInt("type");
        quickComment.count = object.optInt("count");
        quickComment.self = object.optBoolean("self");
        quickComment.createTime = object.optLong("createTime");
        JSONArray topN = object.optJSONArray("topN");
        // Without a topN array, severalAccids stays null rather than becoming an empty list. With
        // ["a","b"] it becomes a two-element list in the same order.
        if (topN != null) {
            int size = topN.length();
            List<String> result = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                String accid = topN.optString(i);
                if (accid != null) {
                    result.add(accid);
                }
            }
            quickComment.severalAccids = result;
        }
        return quickComment;
    }
}
