/*
 * Implements the V2 user-status subscription API on top of BaseService. Subscribe, unsubscribe,
 * publish and query each check login first, validate their input, then dispatch a request whose
 * response reaches the caller through the responder taken from the current call. A query uses one
 * request when CollectionUtils.isWithinLimit accepts the account list, and otherwise a chain of
 * 100-account requests whose results are gathered before a single reply. Listener registration is
 * passed on to SubscriptionNotificationCenter.
 */
package com.netease.nimlib.v2.service;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscribeListener;
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscriptionService;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMSubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMUnsubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.params.V2NIMCustomUserStatusParams;
import com.netease.nimlib.sdk.v2.subscription.result.V2NIMCustomUserStatusPublishResult;
import com.netease.nimlib.sdk.v2.subscription.result.V2NIMUserStatusSubscribeResult;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.subscription.UserStatusConverter;
import com.netease.nimlib.v2.notification.SubscriptionNotificationCenter;
import com.netease.nimlib.v2.p.request.subscribe.PublishEventRequest;
import com.netease.nimlib.v2.p.request.subscribe.QuerySubscribeRequest;
import com.netease.nimlib.v2.p.request.subscribe.SubscribeEventRequest;
import com.netease.nimlib.v2.p.request.subscribe.UnsubscribeEventRequest;
import com.netease.nimlib.v2.event.response.QuerySubscribeResponse;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionServiceImpl extends BaseService implements V2NIMSubscriptionService {

    @Override
    public void subscribeUserStatus(V2NIMSubscribeUserStatusOption option, V2NIMSuccessCallback<List<String>> callback,
                                    V2NIMFailureCallback failureCallback) {
        // checkLoginState has already replied when it returns false, so the method just returns.
        if (!checkLoginState("subscribeUserStatus")) {
            return;
        }
        // A null option and one whose isValid fails are treated alike and answered with the
        // invalid-parameter code and its description.
        if (option == null || !option.isValid()) {
            Logger.w("V2NIMSubscriptionService", "subscribeUserStatussubscribeUserStatus option is invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        SubscribeEventRequest request = new SubscribeEventRequest(option.getAccountIds(),
                UserStatusConverter.toSubscribeParams(option));
        // The request is marked as needing an acknowledgement and carries the responder, so the
        // caller is answered from its response rather than by this method.
        request.setNeedAck(true);
        request.setResponder(getResponder());
        RequestDispatcher.getInstance().dispatch(request);
    }

    @Override
    public void unsubscribeUserStatus(V2NIMUnsubscribeUserStatusOption option, V2NIMSuccessCallback<List<String>> callback,
                                      V2NIMFailureCallback failureCallback
    ) {
        if (!checkLoginState("unsubscribeUserStatus")) {
            return;
        }
        if (option == null || !option.isValid()) {
            Logger.w("V2NIMSubscriptionService", "unsubscribeUserStatusunsubscribeUserStatus option is invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Same flow as subscribeUserStatus, with the unsubscribe parameters.
        UnsubscribeEventRequest request = new UnsubscribeEventRequest(option.getAccountIds(),
                UserStatusConverter.toUnsubscribeParams(option));
        request.setNeedAck(true);
        request.setResponder(getResponder());
        RequestDispatcher.getInstance().dispatch(request);
    }

    @Override
    public void publishCustomUserStatus(V2NIMCustomUserStatusParams params,
                                        V2NIMSuccessCallback<V2NIMCustomUserStatusPublishResult> callback, V2NIMFailureCallback failureCallback) {
        if (!checkLoginState("publishCustomUserStatus")) {
            return;
        }
        if (null == params || !params.isValid()) {
            Logger.w("V2NIMSubscriptionService", "publishCustomUserStatuspublishCustomUserStatus option is invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }

        // Publishing has no account list; only the converted custom status parameters are sent.
        PublishEventRequest request = new PublishEventRequest(
                UserStatusConverter.toCustomStatusParams(params));
        request.setNeedAck(true);
        request.setResponder(getResponder());
        RequestDispatcher.getInstance().dispatch(request);
    }

    @Override
    public void queryUserStatusSubscriptions(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUserStatusSubscribeResult>> callback, V2NIMFailureCallback failureCallback
    ) {
        if (!checkLoginState("queryUserStatusSubscriptions")) {
            return;
        }
        // A null list passes this check; 3001 ids are rejected here, while 3000 go on.
        if (accountIds != null && accountIds.size() > 3000) {
            Logger.w("V2NIMSubscriptionService", "queryUserStatusSubscriptionsqueryUserStatusSubscriptions accountIds size > 3000");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Captured now because the replies below run in response callbacks, where the current call
        // is no longer reachable through getResponder.
        final Responder responder = getResponder();


        Property packet = new Property();
        packet.put(1, 1);

        // This request is used only by the single-request branch; the batch path builds its own
        // requests.
        QuerySubscribeRequest request = new QuerySubscribeRequest(accountIds, packet);
        request.setNeedAck(true);
        // isWithinLimit decides between one request for the whole list and the batched path.
        if (CollectionUtils.isWithinLimit(accountIds)) {
            RequestDispatcher.getInstance().dispatch(
                    new BaseTask(request) {
                        @Override
                        public void onResponse(BaseResponse response) {
                            super.onResponse(response);
                            // super.onResponse runs first, then the response is converted and sent
                            // through the captured responder.
                            handleQueryResponse(responder, (QuerySubscribeResponse) response);
                        }
                    }
            );
        } else {
            // The list passed to the batch fetch starts empty and collects the results of every
            // batch.
            fetchUserStatusInBatches(accountIds, new ArrayList<>(), new RequestCallback() {
                @Override
                public void onSuccess(Object param) {
                    // The aggregated list arrives as Object and is cast back before being sent as
                    // the success result.
                    List<V2NIMUserStatusSubscribeResult> result = (List<V2NIMUserStatusSubscribeResult>) param;
                    handleResult(result);
                }

                private void handleResult(List<V2NIMUserStatusSubscribeResult> result) {
                    // The null checks on the captured responder guard every reply in this
                    // callback.
                    if (responder != null) {
                        responder.success(result).send();
                    }
                }

                @Override
                public void onFailed(int code) {
                    // A failing batch reports only its status code, with no description.
                    if (responder != null) {
                        responder.failure(code).send();
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    if (responder != null) {
                        responder.exception(exception).send();
                    }
                }
            });
        }

    }

    @Override
    public void addSubscribeListener(V2NIMSubscribeListener listener) {
        // Listeners are kept by SubscriptionNotificationCenter, not by this service.
        SubscriptionNotificationCenter.addListener(listener);
    }

    @Override
    public void removeSubscribeListener(V2NIMSubscribeListener listener) {
        SubscriptionNotificationCenter.removeListener(listener);
    }

    // Queries the accounts in batches of 100, collecting all results before reporting success.
    private void fetchUserStatusInBatches(List<String> accountIds, List<V2NIMUserStatusSubscribeResult> aggregatedResult, RequestCallback<List<V2NIMUserStatusSubscribeResult>> callback) {
        // Nothing is dispatched for a null or empty list.
        if (accountIds == null || accountIds.isEmpty()) {
            return;
        }
        // With 250 ids, the first request takes ids 0 to 99 and continues; the next call sees 150
        // and takes 100; the last sees 50, sets no continuation and reports success.
        final int fetchSize = 100;
        int subListSize = accountIds.size();
        boolean continueFetch = false;
        if (accountIds.size() > fetchSize) {
            subListSize = fetchSize;
            continueFetch = true;

        }
        List<String> batchAccountIds = accountIds.subList(0, subListSize);
        Property packet = new Property();
        packet.put(1, 1);

        QuerySubscribeRequest request = new QuerySubscribeRequest(batchAccountIds, packet);
        request.setNeedAck(true);
        // Copied into a final local so the anonymous task can read it.
        final boolean toKeepFetch = continueFetch;

        RequestDispatcher.getInstance().dispatch(
                new BaseTask(request) {
                    @Override
                    public void onResponse(BaseResponse response) {
                        // A failed batch ends the chain at once: results gathered so far are
                        // dropped and the status code is passed to onFailed.
                        if (!response.isHttpOk()) {
                            if (null != callback) {
                                callback.onFailed(response.getStatusCode());
                            }
                            return;
                        }
                        QuerySubscribeResponse res = (QuerySubscribeResponse) response;
                        List<Property> subscribeResults = res.getSubscribeResults();
                        List<V2NIMUserStatusSubscribeResult> batchResult;
                        // An empty batch adds nothing but does not stop the chain.
                        if (CollectionUtils.isNotEmpty(subscribeResults)) {
                            batchResult = new ArrayList<>(subscribeResults.size());
                            for (Property item : subscribeResults) {
                                batchResult.add(UserStatusConverter.toSubscribeResult(item));
                            }
                            aggregatedResult.addAll(batchResult);
                        }
                        if (toKeepFetch) {
                            // The next batch is requested from inside this response, so batches
                            // run one after another, each on a subList view of the previous list
                            // starting at index 100.
                            fetchUserStatusInBatches(accountIds.subList(fetchSize, accountIds.size()), aggregatedResult, callback);
                        } else if (null != callback) {
                            callback.onSuccess(aggregatedResult);
                        }
                    }
                }
        );

    }

    private void handleQueryResponse(Responder responder, QuerySubscribeResponse response) {
        // A non-OK response is answered with its status code and a fixed description.
        if (!response.isHttpOk()) {
            sendFailure(responder, response.getStatusCode(), "queryUserStatusSubscriptions failed");
            return;
        }

        List<Property> subscribeResults = response.getSubscribeResults();
        // A missing or empty result list is answered with an empty list, not null.
        if (subscribeResults == null || subscribeResults.isEmpty()) {
            sendSuccess(responder, new ArrayList<V2NIMUserStatusSubscribeResult>());
            return;
        }
        List<V2NIMUserStatusSubscribeResult> res = new ArrayList<>(subscribeResults.size());
        for (Property item : subscribeResults) {
            res.add(UserStatusConverter.toSubscribeResult(item));
        }
        sendSuccess(responder, res);
    }
}
