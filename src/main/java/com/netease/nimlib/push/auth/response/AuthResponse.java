package com.netease.nimlib.push.auth.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.LoginClientInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 登录回包的基类：本端的登录信息，以及解析时用的包体读取器（登录结果随它转交给等待登录的调用方）
 */
public abstract class AuthResponse extends BaseResponse {

    /**
     * 解析包体时的读取器
     */
    public abstract PacketReader getPacket();

    /**
     * 本端的登录信息
     */
    public abstract LoginClientInfo getLoginInfo();
}
