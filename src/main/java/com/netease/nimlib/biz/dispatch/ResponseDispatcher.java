/*
 * Turns a login response into a login result by forwarding only the header's status code to the
 * RequestDispatcher singleton; the eager flag is only logged, and the body is not read.
 */
package com.netease.nimlib.biz.dispatch;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 登录回包交给调用方一侧：回包的结果码即这次登录的结果，回复给等待登录结果的调用
 */
public class ResponseDispatcher {

    private static final String TAG = "ResponseDispatcher";

    /**
     * @param header 登录回包的包头；eager 为 true 时状态机还会自动重试
     * @param data   登录回包的包体（结果码之外的内容调用方不需要）
     */
    public static void dispatchLoginResponse(PacketHeader header, PacketReader data) {
        Logger.info(TAG, "dispatchLoginResponse code = " + header.getStatusCode() + ", retry = " + header.isEager());
        RequestDispatcher.getInstance().onLoginResult(header.getStatusCode());
    }
}
