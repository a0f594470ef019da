package com.netease.nimlib.sdk.v2.avsignalling;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingJoinParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingJoinResult;

/**
 * AV信令服务
 */
public interface V2NIMSignallingService {

    /**
     * 创建信令频道
     *
     * @param channelType 频道类型
     * @param channelName 频道名称
     * @param extension   扩展字段
     * @param callback    创建信令频道结果
     * @param failure     操作失败回调
     */
    void createRoom(V2NIMSignallingChannelType channelType, String channelName, String extension, V2NIMSuccessCallback<V2NIMSignallingChannelInfo> callback, V2NIMFailureCallback failure);

    /**
     * 关闭信令频道
     *
     * @param channelName 频道名称
     * @param sync        是否同步
     * @param extension   扩展字段
     * @param callback    成功回调
     * @param failure     操作失败回调
     */
    void closeRoom(String channelName, boolean sync, String extension, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failure);

    /**
     * 加入信令频道
     *
     * @param params   加入信令频道参数
     * @param callback 加入信令频道结果
     * @param failure  操作失败回调
     */
    void joinRoom(V2NIMSignallingJoinParams params, V2NIMSuccessCallback<V2NIMSignallingJoinResult> callback, V2NIMFailureCallback failure);

    /**
     * 离开信令频道
     *
     * @param channelName 频道名称
     * @param sync        是否同步
     * @param extension   扩展字段
     * @param callback    成功回调
     * @param failure     操作失败回调
     */
    void leaveRoom(String channelName, boolean sync, String extension, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failure);

    /**
     * 邀请目标用户加入频道
     *
     * @param params   邀请目标用户加入频道参数
     * @param callback 邀请信令结果
     * @param failure  操作失败回调
     */
    void invite(V2NIMSignallingInviteParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failure);

    /**
     * 发送自定义的控制信令
     *
     * @param channelName 频道名称
     * @param account     信令接收者帐号
     * @param data        附加的消息数据
     * @param callback    发送控制信令结果
     * @param failure     操作失败回调
     */
    void sendControl(String channelName, String account, String data, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failure);

    /**
     * 发起呼叫
     *
     * @param params   频道呼叫方参数
     * @param callback 通话上下文
     * @param failure  操作失败回调
     */
    void call(V2NIMSignallingCallParams params, V2NIMSuccessCallback<V2NIMSignallingCallResult> callback, V2NIMFailureCallback failure);

    /**
     * 取消邀请
     *
     * @param params   取消邀请参数
     * @param callback 取消邀请信令结果
     * @param failure  操作失败回调
     */
    void cancelInvite(V2NIMSignallingCancelInviteParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failure);


    /**
     * 建立呼叫
     *
     * @param params   频道呼叫参数
     * @param callback 通话上下文
     * @param failure  操作失败回调
     */
    void callSetup(V2NIMSignallingCallSetupParams params, V2NIMSuccessCallback<V2NIMSignallingCallSetupResult> callback, V2NIMFailureCallback failure);

    /**
     * 发送接听信令。
     *
     * @param params   参数
     * @param callback 正常回调
     * @param failure  失败
     */
    void acceptInvite(V2NIMSignallingAcceptInviteParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failure);

    /**
     * 发送拒绝信令
     *
     * @param params   参数
     * @param callback 正常回调
     * @param failure  失败
     */
    void rejectInvite(V2NIMSignallingRejectInviteParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failure);

    /**
     * 添加 AV 信令监听器
     *
     * @param listener 要添加的监听器。
     */
    void addSignallingListener(V2NIMSignallingListener listener);

    /**
     * 移除 AV 信令监听器
     *
     * @param listener 要移除的监听器。
     */
    void removeSignallingListener(V2NIMSignallingListener listener);

    /**
     * 通过频道名获取信令房间信息
     *
     * @param channelName 频道名称
     * @param callback    信令房间信息结果
     * @param failure     操作失败回调
     */
    void getRoomInfoByChannelName(String channelName, V2NIMSuccessCallback<V2NIMSignallingRoomInfo> callback, V2NIMFailureCallback failure);
}
