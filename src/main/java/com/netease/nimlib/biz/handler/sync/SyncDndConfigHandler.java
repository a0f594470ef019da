/*
 * Stores a synced do-not-disturb config and its time tag in LoginDataCache; failed or other-typed
 * responses are ignored, and nothing is replied since a notification has no caller.
 */
package com.netease.nimlib.biz.handler.sync;

import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.handler.NotifyHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.sync.SyncDndConfigResponse;

/**
 * 同步到的免打扰设置（服务 4，命令 7）：记入登录数据，供查询免打扰设置
 */
public class SyncDndConfigHandler extends NotifyHandler {

    @Override
    public void onNotify(BaseResponse response) {
        if (!response.isHttpOk() || !(response instanceof SyncDndConfigResponse)) {
            return;
        }
        SyncDndConfigResponse dndResponse = (SyncDndConfigResponse) response;
        LoginDataCache.saveDndSettings(dndResponse.getDndConfig(), dndResponse.getTimeTag());
    }
}
