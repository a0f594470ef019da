/*
 * Extends the transfer manager with the chatroom client's id and the account that entered. init
 * replaces the account and clear drops it; both are synchronized on the store.
 */
package com.netease.nimlib.v2.store;

import android.content.Context;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.v2.transfer.TransferManager;

/**
 * 一个聊天室客户端的文件上传：上传 token 经该聊天室申请；进入后记下账号，退出时取消尚未结束的上传
 */
public class ChatroomStore extends TransferManager {

    private final int roomClientId;

    private String accountId;

    public ChatroomStore(Context context, String accountId, int roomClientId) {
        super(context, roomClientId);
        this.accountId = accountId;
        this.roomClientId = roomClientId;
    }

    /**
     * 进入聊天室后以当前账号开始使用
     */
    public synchronized void init(String accountId, int roomClientId) {
        // The logged store id is the one fixed by the constructor; the roomClientId argument is
        // only logged and never replaces it.
        Logger.d("V2ChatroomStore", "init " + accountId + " client " + roomClientId + " (store of client " + this.roomClientId + ")");
        this.accountId = accountId;
    }

    /**
     * 退出聊天室：不再上传，进行中的上传由发送方各自取消
     */
    public synchronized void clear() {
        Logger.d("V2ChatroomStore", "clear " + accountId);
        accountId = null;
    }
}
