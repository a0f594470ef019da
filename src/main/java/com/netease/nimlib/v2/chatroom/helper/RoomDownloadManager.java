package com.netease.nimlib.v2.chatroom.helper;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.result.ResultHandler;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.transaction.MediaUrlCallback;
import com.netease.nimlib.transaction.Transaction;
import com.netease.nimlib.v2.download.DownloadSession;
import com.netease.nimlib.v2.download.ProgressSetter;
import com.netease.nimlib.v2.download.ProgressTask;
import com.netease.nimlib.v2.fcs.FcsDownloadTask;
import com.netease.nimlib.v2.fcs.FcsLegacyManager;
import com.netease.nimlib.v2.storage.media.MediaUrlResult;

/**
 * 一个聊天室客户端的下载与媒体地址：高可用（FCS）的任务交 FCS 完成，其余经该客户端的下载会话下载。
 * 缩略图、视频封面的普通下载由调用方先换成对应的地址，这里按普通下载进行。
 */
public class RoomDownloadManager {

    private static final String TAG = "V2RoomDownloadManager";

    private final int roomClientId;

    private final DownloadSession session;

    private FcsLegacyManager fcsManager;

    public RoomDownloadManager(int roomClientId, DownloadSession session) {
        this.roomClientId = roomClientId;
        this.session = session;
    }

    private synchronized FcsLegacyManager fcs() {
        if (fcsManager == null) {
            fcsManager = new FcsLegacyManager();
        }
        return fcsManager;
    }

    public void startDownload(ProgressSetter task) {
        if (task instanceof FcsDownloadTask) {
            fcs().downloadSource((FcsDownloadTask) task);
        } else if (task instanceof ProgressTask) {
            session.startDownload((ProgressTask) task);
        } else {
            Logger.e(TAG, "unsupported download task " + task + " of client " + roomClientId);
        }
    }

    public void downloadThumbnail(ProgressSetter task, int width, int height) {
        if (task instanceof FcsDownloadTask) {
            fcs().retryDownload((FcsDownloadTask) task, width, height);
        } else {
            startDownload(task);
        }
    }

    public void downloadVideoCover(ProgressSetter task, int width, int height) {
        if (task instanceof FcsDownloadTask) {
            fcs().retryVideoCoverDownload((FcsDownloadTask) task, width, height);
        } else {
            startDownload(task);
        }
    }

    public void getImageThumbUrl(ResultHandler handler, String url, int width, int height) {
        fcs().getImageThumbUrl(toCallback(handler), url, width, height);
    }

    public void getVideoCoverUrl(ResultHandler handler, String url, int width, int height) {
        fcs().getVideoCoverUrl(toCallback(handler), url, width, height);
    }

    /**
     * FCS 写入结果后对返回的调用执行 complete
     */
    private static MediaUrlCallback toCallback(final ResultHandler handler) {
        return new MediaUrlCallback() {
            @Override
            public Transaction onSuccess(MediaUrlResult result) {
                handler.onSuccess(result);
                return handler.getTransaction();
            }

            @Override
            public Transaction onFailure(V2NIMErrorCode errorCode) {
                handler.onError(errorCode);
                return handler.getTransaction();
            }
        };
    }
}
