/*
 * Handles the response to updating one's own profile. On success, the changed fields are merged
 * into the stored profile and saved. In every case the caller is answered with the status code and
 * no result.
 */
package com.netease.nimlib.biz.handler.user;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.request.user.ProfileUpdateRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.misc2.LongValueNotify;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.user.UserInfo;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.user.UserMuteHelper;

import java.util.Collections;

/**
 * 修改自己资料的回包（杂项服务命令 10，包体为资料的更新时间，见 {@link LongValueNotify}）：成功时请求中改动的项
 * 合入本地已有的资料，记下更新时间后写入本地并通知用户资料变化；再以回包的结果码回复调用方。
 */
public class UserProfileHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        ProtocolRequest request = getRequest(response);
        if (response.isHttpOk() && request instanceof ProfileUpdateRequest) {
            Property profile = ((ProfileUpdateRequest) request).getProfile();
            UserInfo old = UserInfoDBHelper.queryUserInfo(profile.getString(1));
            // With no stored profile the merge starts empty, so only the request's fields and the
            // update time are saved.
            Property merged = old != null ? old.toProperty() : new Property();
            merged.put(profile);
            // Tag 13 is written after the request's fields, so the response's value replaces any
            // the request carried; a successful response is assumed to be a LongValueNotify.
            merged.put(13, ((LongValueNotify) response).getValue());
            UserMuteHelper.updateUsers(Collections.singletonList(UserInfo.fromPacket(merged)));
        }
        reply(response, null);
    }
}
