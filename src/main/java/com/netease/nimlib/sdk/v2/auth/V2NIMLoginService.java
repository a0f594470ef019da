package com.netease.nimlib.sdk.v2.auth;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMDataSyncDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;

import java.util.List;

/**
 * 登录相关服务；
 */
public interface V2NIMLoginService {

    /**
     * 添加登录状态监听
     *
     * @param listener 登录状态监听；
     */
    void addLoginListener(V2NIMLoginListener listener);

    /**
     * 移除登录状态监听
     *
     * @param listener 登录状态监听；
     */
    void removeLoginListener(V2NIMLoginListener listener);

    /**
     * 添加详细登录状态监听
     *
     * @param listener 详细登录状态监听；
     */
    void addLoginDetailListener(V2NIMLoginDetailListener listener);

    /**
     * 移除详细登录状态监听
     *
     * @param listener 详细登录状态监听；
     */
    void removeLoginDetailListener(V2NIMLoginDetailListener listener);

    /**
     * 设置重连时间间隔可变策略
     *
     * @param provider 重连时间间隔可变策略；
     */
    void setReconnectDelayProvider(V2NIMReconnectDelayProvider provider);

    /**
     * 登录
     *
     * @param accountId       账号；
     * @param token           token；
     * @param option          登录选项
     * @param successCallback 登录成功回调；
     * @param failureCallback 登录失败回调；
     */
    void login(String accountId, String token, V2NIMLoginOption option, V2NIMSuccessCallback<Void> successCallback,
               V2NIMFailureCallback failureCallback);

    /**
     * 登出
     *
     * @param successCallback 登出成功回调；
     * @param failureCallback 登出失败回调；
     */
    void logout(V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取当前登录的账号；
     */
    String getLoginUser();

    /**
     * 获取登录状态
     */
    V2NIMLoginStatus getLoginStatus();

    /**
     * 获取连接状态
     */
    V2NIMConnectStatus getConnectStatus();

    /**
     * 获取全量登录客户端信息
     */
    List<V2NIMLoginClient> getLoginClients();

    /**
     * 获取数据同步状态
     */
    List<V2NIMDataSyncDetail> getDataSync();

    /**
     * 获取被踢下线的详细信息；
     */
    V2NIMKickedOfflineDetail getKickedOfflineDetail();

    /**
     * 踢掉其他登录端
     *
     * @param client          客户端登录信息
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void kickOffline(V2NIMLoginClient client, V2NIMSuccessCallback<Void> successCallback,
                     V2NIMFailureCallback failureCallback);

    /**
     * 获取聊天室link地址列表
     *
     * @param roomId          聊天室对应的ID；
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getChatroomLinkAddress(String roomId, V2NIMSuccessCallback<List<String>> successCallback,
                                V2NIMFailureCallback failureCallback);

    /**
     * 获取当前的登录端信息
     */
    V2NIMLoginClient getCurrentLoginClient();
}
