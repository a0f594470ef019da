package com.netease.nimlib.sdk.v2.auth;

/**
 * 登录扩展信息提供者，第三方回调鉴权时调用
 */
public interface V2NIMLoginExtensionProvider {
    /**
     * @param accountId 登录账号
     * @return 登录扩展信息，返回 null 表示获取失败
     */
    String getLoginExtension(String accountId);
}
