/*
 * Validates collection requests and turns them into server requests sent through the shared
 * RequestDispatcher. Each public method does one of two things: it replies an invalid-parameter
 * error on the responder and returns, or it builds one request, attaches the responder, sets V2 on
 * it and sends it. The two query entry points share one path. That path checks the option,
 * resolves the time window against the anchor collection and passes a reverse flag into the
 * request.
 */
package com.netease.nimlib.v2.message;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request2.AddCollectRequest;
import com.netease.nimlib.biz.request2.MessageIdRangeRequest;
import com.netease.nimlib.biz.request2.SessionSettingRequest;
import com.netease.nimlib.biz.request.message.UpdateCollectRequest;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.sdk.v2.message.option.V2NIMCollectionOption;
import com.netease.nimlib.sdk.v2.message.params.V2NIMAddCollectionParams;
import com.netease.nimlib.v2.message.impl.V2NIMCollectionImpl;
import com.netease.nimlib.v2.service.ParamChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏工具类
 */
public class CollectionHelper {
    /**
     * 新增收藏消息
     */
    public static void addCollection(Responder responder, V2NIMAddCollectionParams params) {
        // A null params is rejected before any getter is called on it. Each check replies its own
        // message and returns, so no request is built for rejected input.
        if (params == null) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMAddCollectionParams is null").reply();
            return;
        }
        // Zero and negative collection types are both rejected.
        if (params.getCollectionType() <= 0) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMAddCollectionParams is invalid:" + params).reply();
            return;
        }
        if (TextUtils.isEmpty(params.getCollectionData())) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMAddCollectionParams getCollectionData isEmpty:" + params).reply();
            return;
        }
        // The server extension and unique id are passed as given without any check, so either may
        // be null or empty.
        AddCollectRequest request = new AddCollectRequest(params.getCollectionType(), params.getCollectionData(),
                params.getServerExtension(), params.getUniqueId());
        // The responder is attached and the V2 flag set before dispatch, the same order used by
        // every sender in this class.
        request.setResponder(responder);
        request.setV2(true);
        RequestDispatcher.getInstance().send(request);
    }

    public static void removeCollections(Responder responder, List<V2NIMCollection> collections) {
        // ParamChecker is handed the responder and returns false on rejection; in that case this
        // method sends nothing.
        if (!ParamChecker.checkCollections(responder, collections)) {
            return;
        }
        List<Pair<Long, Long>> pairs = new ArrayList<>();
        for (V2NIMCollection collection : collections) {
            // Each collection becomes a pair of its raw collection id and its create time, kept in
            // list order. The cast means every element must be a V2NIMCollectionImpl.
            pairs.add(new Pair<>(((V2NIMCollectionImpl) collection).getRawCollectionId(), collection.getCreateTime()));
        }
        MessageIdRangeRequest request = new MessageIdRangeRequest(pairs);
        request.setResponder(responder);
        request.setV2(true);
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * 更新收藏消息
     */
    public static void updateCollection(Responder responder, V2NIMCollection collection, String serverExtension) {
        if (!ParamChecker.checkCollection(responder, collection)) {
            return;
        }

        // The collection is identified by the same raw id and create time pair used for removal.
        // serverExtension is not checked, so null is forwarded as is.
        UpdateCollectRequest request = new UpdateCollectRequest(((V2NIMCollectionImpl) collection).getRawCollectionId(),
                collection.getCreateTime(), serverExtension);
        request.setResponder(responder);
        request.setV2(true);
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * 查询收藏消息
     */
    public static void queryCollections(Responder responder, V2NIMCollectionOption option) {
        doQueryCollections(responder, option, false);
    }

    /**
     * 反转 查询收藏消息
     */
    public static void queryCollectionsReverse(Responder responder, V2NIMCollectionOption option) {
        // Runs the same query with the reverse flag set to true. The flag is only forwarded into
        // the request and is not used for validation.
        doQueryCollections(responder, option, true);
    }

    private static void doQueryCollections(Responder responder, V2NIMCollectionOption option, boolean reverse) {
        // Null is handled here because isValidOption dereferences the option immediately.
        if (option == null) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMCollectionOption is null").reply();
            return;
        }
        if (!isValidOption(option)) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMCollectionOption is invalid: " + option).reply();
            return;
        }

        // Any direction other than DESC, including a null direction, gives ascending order.
        boolean asc = option.getDirection() != V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC;
        // An anchor that is null or not a V2NIMCollectionImpl gives a null anchor id. A non-null
        // anchor of another type still feeds its create time into the effective begin and end
        // times.
        Long anchorServerId = option.getAnchorCollection() instanceof V2NIMCollectionImpl ?
                ((V2NIMCollectionImpl) option.getAnchorCollection()).getRawCollectionId() : null;
        // The effective window is sent rather than the raw one. For example, DESC with an anchor
        // created at 500 and endTime 0 sends an end of 500.
        SessionSettingRequest request = new SessionSettingRequest(getEffectiveBeginTime(option),
                getEffectiveEndTime(option), anchorServerId, option.getLimit(), asc, option.getCollectionType(),
                true, reverse);
        request.setResponder(responder);
        request.setV2(true);
        RequestDispatcher.getInstance().send(request);
    }

    private static boolean isValidOption(V2NIMCollectionOption option) {
        // The limit must be at least 1.
        if (option.getLimit() <= 0) {
            return false;
        }

        if (option.getBeginTime() < 0) {
            return false;
        }
        if (option.getEndTime() < 0) {
            return false;
        }
        // An end time of 0 skips the order check. So begin 100 with end 0 passes, while begin 100
        // with end 50 fails.
        if (option.getBeginTime() >= option.getEndTime()
                && option.getEndTime() > 0) {
            return false;
        }

        // Checks the order again after the anchor is applied. For example, DESC with an anchor at
        // 500, endTime 0 and beginTime 600 gives an effective end of 500, and 600 >= 500 fails.
        long beginTime = getEffectiveBeginTime(option);
        long endTime = getEffectiveEndTime(option);
        if (beginTime >= endTime && endTime > 0) {
            return false;
        }

        // With an anchor, an explicit bound on the anchor's side must equal the anchor's create
        // time. A value of 0 lets the bound be filled from the anchor instead.
        if (option.getAnchorCollection() != null) {
            if (option.getDirection() == V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC) {
                // endTime 非 0 时必须和 anchor 时间一样
                if (option.getEndTime() != 0 && option.getEndTime() != option.getAnchorCollection().getCreateTime()) {
                    return false;
                }
            } else if (option.getDirection() == V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_ASC) {
                if (option.getBeginTime() != 0 && option.getBeginTime() != option.getAnchorCollection().getCreateTime()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the anchor's create time only for ASC with an anchor and a beginTime of 0; otherwise
     * returns the raw beginTime.
     */
    private static long getEffectiveBeginTime(V2NIMCollectionOption option) {
        // 正序且未设置 beginTime 时取 anchor 时间
        if (option.getAnchorCollection() != null &&
                option.getDirection() == V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_ASC && option.getBeginTime() == 0) {
            return option.getAnchorCollection().getCreateTime();
        }
        return option.getBeginTime();
    }

    /**
     * Mirrors getEffectiveBeginTime for the end bound, applied only in DESC order when endTime is
     * 0.
     */
    private static long getEffectiveEndTime(V2NIMCollectionOption option) {
        // 倒序且未设置 endTime 时取 anchor 时间
        if (option.getAnchorCollection() != null &&
                option.getDirection() == V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC && option.getEndTime() == 0) {
            return option.getAnchorCollection().getCreateTime();
        }
        return option.getEndTime();
    }
}
