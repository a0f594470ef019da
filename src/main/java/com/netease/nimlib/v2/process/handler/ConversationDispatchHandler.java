/*
 * Completes publish, subscribe and unsubscribe event requests, choosing the result by the
 * response's type byte. Type 1 completes with the publish result converted to a custom-status
 * result, types 3 and 4 with the failed accounts, and type 5 with null. A failed response
 * completes with null before the type is read.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.v2.event.response.PublishEventResponse;
import com.netease.nimlib.v2.event.response.SubscribeEventResponse;
import com.netease.nimlib.v2.event.response.UnSubscribeEventResponse;
import com.netease.nimlib.v2.subscription.UserStatusConverter;

public class ConversationDispatchHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
        byte type = response.getType();
        // Each case casts to a specific response class, so the type byte must match the class the
        // response actually is, or the cast throws.
        switch (type) {
            case 1:
                dispatchTypeOne((PublishEventResponse) response);
                break;
            case 3:
                dispatchTypeThree((SubscribeEventResponse) response);
                break;
            case 4:
                dispatchTypeFour((UnSubscribeEventResponse) response);
                break;
            case 5:
                dispatchTypeFive((UnSubscribeEventResponse) response);
                break;
        }
    }

    private void dispatchTypeOne(PublishEventResponse eventResponse) {
        complete(eventResponse, UserStatusConverter.toCustomStatusPublishResult(eventResponse.getResult()));
    }

    private void dispatchTypeThree(SubscribeEventResponse response) {
        complete(response, response.getFailedAccounts());
    }

    private void dispatchTypeFour(UnSubscribeEventResponse response) {
        complete(response, response.getFailedAccounts());
    }

    /**
     * Type 5 is read as an unsubscribe response, but none of its data is passed on.
     */
    private void dispatchTypeFive(UnSubscribeEventResponse response) {
        complete(response, null);
    }
}
