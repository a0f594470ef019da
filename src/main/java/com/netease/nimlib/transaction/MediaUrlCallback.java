/*
 * Receives the outcome of a media URL lookup, either a result or an error code, and returns a
 * Transaction that the caller then completes.
 */
package com.netease.nimlib.transaction;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.storage.media.MediaUrlResult;

/**
 * 取媒体资源地址（缩略图、视频封面）的结果回调：把结果写入调用，返回该调用，
 * 由调用方随后 complete() 回复。
 */
public interface MediaUrlCallback {

    Transaction onSuccess(MediaUrlResult result);

    Transaction onFailure(V2NIMErrorCode errorCode);
}
