/*
 * Handles a fetched user list. The parsed users are written locally before the caller is answered.
 * A request carrying an account order gets V2NIMUser objects in that order, merged from the
 * request's local users and the fetched ones. Any other request gets the fetched UserInfo list.
 */
package com.netease.nimlib.biz.handler.user;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.misc.GetUserInfoRequest;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.misc2.UserInfoListResponse;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.user.UserInfo;
import com.netease.nimlib.user.UserMuteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拉取用户资料的回包：拉到的资料写入本地；请求带着本地已有的资料与账号顺序时（V2 接口），
 * 回复两者合并后按顺序排列的 V2 用户列表，否则回复拉到的资料
 */
public class UserInfoListHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
        List<UserInfo> fetched = UserMuteHelper.parse((UserInfoListResponse) response);
        UserMuteHelper.updateUsers(fetched);
        ProtocolRequest request = getRequest(response);
        if (!(request instanceof GetUserInfoRequest) || ((GetUserInfoRequest) request).getKeys() == null) {
            complete(response, fetched);
            return;
        }
        GetUserInfoRequest userRequest = (GetUserInfoRequest) request;
        Map<String, UserInfo> users = new HashMap<>();
        if (userRequest.getUsers() != null) {
            for (UserInfo user : userRequest.getUsers()) {
                users.put(user.getAccount(), user);
            }
        }
        // Fetched users are put after the local ones, so for the same account the server copy
        // wins.
        for (UserInfo user : fetched) {
            users.put(user.getAccount(), user);
        }
        List<V2NIMUser> result = new ArrayList<>();
        // Accounts found in neither source are left out, and a repeated key repeats its user; keys
        // [a, b, c] with only a and b known give [a, b].
        for (String account : userRequest.getKeys()) {
            UserInfo user = users.get(account);
            if (user != null) {
                result.add(user.toV2NIMUser());
            }
        }
        complete(response, result);
    }
}
