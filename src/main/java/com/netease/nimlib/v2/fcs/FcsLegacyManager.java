/*
 * Runs file downloads, uploads and media-URL lookups through a native high-availability FCS
 * service, and serves that service's requests for server-side data. Each public entry point checks
 * isInit(); if the service is not ready, it calls init with a callback that carries on the work
 * once initialization ends. Initialization and teardown run on a dedicated handler thread, while
 * results for callers are posted to the main looper. Shared state is the cached haService, the
 * per-room app key/secret map with currentRoomClientId choosing which pair is applied and which
 * link carries requests, and downloadTaskMap, which lists in-flight downloads per room so they can
 * be cancelled together.
 */
package com.netease.nimlib.v2.fcs;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.netease.nim.highavailable.FCSChannelResponseCallback;
import com.netease.nim.highavailable.FCSCustomAuthTokenCallback;
import com.netease.nim.highavailable.FCSDownloadCallback;
import com.netease.nim.highavailable.FcsGetResourceInfoCallback;
import com.netease.nim.highavailable.HighAvailableFCSCallback;
import com.netease.nim.highavailable.HighAvailableFCSService;
import com.netease.nim.highavailable.HighAvailableObjectLegacy;
import com.netease.nim.highavailable.enums.HAvailableDownloadAuthType;
import com.netease.nim.highavailable.enums.HAvailableFCSChannelFunID;
import com.netease.nim.highavailable.enums.HAvailableFCSDownloadType;
import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nim.highavailable.enums.HAvailableFCSUploadPluginTag;
import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.CurrentSession;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.async.RequestCallback;
import com.netease.nimlib.thread.handler.HandlerFactory;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.fcs.BaseFcsManager;
import com.netease.nimlib.biz.request.fcs.BackSourceTokenRequest;
import com.netease.nimlib.biz.request.fcs.FcsAuthorizationRequest;
import com.netease.nimlib.biz.request.fcs.FcsPolicyRequest;
import com.netease.nimlib.biz.request.fcs.FileQuickTransferRequest;
import com.netease.nimlib.biz.request.fcs.ServerTimeRequest;
import com.netease.nimlib.biz.request.fcs.ShortUrlRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.misc.RawBodyResponse;
import com.netease.nimlib.biz.response.misc.StorageListResponse;
import com.netease.nimlib.biz.response.misc.GetMixStorePolicyResponse;
import com.netease.nimlib.biz.response.misc.StorageCredentialResponse;
import com.netease.nimlib.biz.response.misc.LongValueResponse;
import com.netease.nimlib.biz.response.misc.ShortUrlResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.biz.task.SendTask;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.log.desensitize.LogDesensitizationHelper;
import com.netease.nimlib.net.http.download.DownloadCallback;
import com.netease.nimlib.net.http.download.DownloadTask;
import com.netease.nimlib.net.upload.UploadCallback;
import com.netease.nimlib.plugin.interact.IV2ChatRoomInteract;
import com.netease.nimlib.plugin.interact.InteractManager;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.report.ReportManager;
import com.netease.nimlib.report.type.DownloadWay;
import com.netease.nimlib.report.type.ReportState;
import com.netease.nimlib.sdk.FcsDownloadAuthStrategy;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.time.ServerClock;
import com.netease.nimlib.transaction.MediaUrlCallback;
import com.netease.nimlib.v2.storage.media.MediaUrlResult;
import com.netease.nimlib.v2.upload.UploadTask;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

/**
 * FCS 文件传输管理
 */
public class FcsLegacyManager extends BaseFcsManager {

    /**
     * Results for callers are posted here, either through runOnUiThread or directly from initPri,
     * so download, upload and init callbacks reach callers on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * initPri and unInitPri both run on this one handler, so init and uninit requests run one at a
     * time, in the order they were posted.
     */
    private final Handler fcsHandler = HandlerFactory.getInstance().getHandler("v2_fcs_handler");
    /**
     * Zero means no room client is selected: addSendTask then uses the main request dispatcher,
     * and removeRoomClient never picks zero as the next current id.
     */
    private int currentRoomClientId;

    /**
     * Cached reference re-read from serviceHolder in init, initPri and onInitCallback; every use
     * of it elsewhere is guarded by isInit(), which requires it to be non-null.
     */
    private HighAvailableFCSService haService = null;
    private FcsServiceHolder serviceHolder = null;
    /**
     * Single permit that spans one whole native init, from acquire in initPri until release in the
     * already-initialized branch or in onInitCallback after refreshConfig. A second queued initPri
     * blocks on acquire until the first finishes, then finds the service initialized and returns
     * true without initializing again.
     */
    private Semaphore initSemaphore = new Semaphore(1);

    // 下载请求列表 <roomClientId, downloadInfoList>
    private final Map<Integer, List<FcsDownloadTask>> downloadTaskMap = new ConcurrentHashMap<>();

    // roomClientId 与应用信息的对应关系
    private final Map<Integer, Pair<String, String>> appInfoMap = new ConcurrentHashMap<>();

    /**
     * Maps the interface arguments onto uploadFile by position: sceneKey becomes second, extension
     * becomes third and forceUpload becomes fourth, and the returned value is the FcsUploadTask
     * that uploadFile creates.
     */
    @Override
    public UploadTask startUpload(String filePath, String mimeType, String sceneKey, String extension, Object context, boolean forceUpload, UploadCallback callback) {
        return uploadFile(filePath, mimeType, sceneKey, extension, context, forceUpload, callback);
    }

    /**
     * Only the holder is created here; haService stays null and isInit() stays false until init
     * has run.
     */
    public FcsLegacyManager() {
        serviceHolder = new FcsServiceHolder();
    }

    /**
     * The most recent call always becomes the current room, even if other rooms are registered.
     * The pair is pushed to the service at once only if haService has already been obtained;
     * otherwise refreshConfig applies it after init completes.
     */
    @Override
    public void setAppInfo(int roomClientId, String appKey, String appSecret) {
        currentRoomClientId = roomClientId;
        appInfoMap.put(roomClientId, new Pair<>(appKey, appSecret));
        if (haService != null) {
            haService.setAppInfo(appKey, appSecret);
        }
    }

    /**
     * Removes the room's app info and picks a new current room: the first key above zero found
     * while iterating the map. Iteration order of a ConcurrentHashMap is not defined, so with
     * rooms {3, 5} left after a removal, either one may become current. When the map ends up
     * empty, the native service is torn down instead.
     */
    @Override
    public synchronized void removeRoomClient(int roomClientId, String accId) {
        Logger.d("V2FCSLegacyManager", "removeRoomClientId roomClientId = " + roomClientId);
        appInfoMap.remove(roomClientId);
        currentRoomClientId = 0;

        if (!appInfoMap.isEmpty()) {
            Iterator<Integer> iterator = appInfoMap.keySet().iterator();
            while (iterator.hasNext()) {
                Integer id = iterator.next();
                if (id != null && id > 0) {
                    currentRoomClientId = id;
                    break;
                }
            }
        }

        Logger.d("V2FCSLegacyManager", "removeRoomClientId currentRoomClientId = " + currentRoomClientId);

        // After this, currentRoomClientId stays 0, so later channel requests fall back to the main
        // dispatcher.
        if (appInfoMap.isEmpty()) {
            unInit();
            return;
        }

        // If only a key of 0 remains, the loop leaves currentRoomClientId at 0 and this lookup
        // still finds that entry.
        Pair<String, String> appInfo = appInfoMap.get(currentRoomClientId);
        if (appInfo != null && haService != null) {
            haService.setAppInfo(appInfo.first, appInfo.second);
        }
    }

    /**
     * 更新配置
     */
    public void refreshConfig() {
        // Does nothing until the service is initialized. It applies the current room's app info,
        // then the download auth settings read fresh from AccountInfo, so calling it after an
        // account change updates a running service.
        if (isInit() && haService != null) {
            Pair<String, String> appInfo = appInfoMap.get(currentRoomClientId);
            if (appInfo != null) {
                haService.setAppInfo(appInfo.first, appInfo.second);
            }
            // 下载相关配置
            FcsDownloadAuthStrategy authStrategy = AccountInfo.getFcsDownloadAuthStrategy();
            if (authStrategy != null) {
                // 下载鉴权类型
                HAvailableDownloadAuthType downloadAuthType = authStrategy.getDownloadAuthType();
                if (downloadAuthType != null) {
                    Logger.info("V2FCSLegacyManager", "V2_FCS_INIT refreshConfig download auth type = " + downloadAuthType.getValue());
                } else {
                    Logger.info("V2FCSLegacyManager", "V2_FCS_INIT refreshConfig download auth type = null");
                }
                // The auth type is passed even when it is null, so a strategy without a type
                // resets the service to null rather than keeping the previous type.
                haService.setAuthType(downloadAuthType);
                // 下载鉴权参数
                Pair<String, String> refer = authStrategy.getAuthRefer();
                // When no refer/UA pair is given, setUA is not called at all, so the service keeps
                // whatever values it was given before.
                if (refer != null) {
                    Logger.info("V2FCSLegacyManager", "V2_FCS_INIT refreshConfig refer = " + refer.first + " ,ua = " + refer.second);
                    haService.setUA(refer.first, refer.second);
                } else {
                    Logger.info("V2FCSLegacyManager", "V2_FCS_INIT refreshConfig refer = null ,ua = null ");
                }
            }
        }
    }

    /**
     * 初始化 FCS Service
     */
    public void init(RequestCallback<Boolean> callback) {
        // There are three outcomes. When FCS is disabled, the callback receives false
        // synchronously on the caller's thread. When the service is already initialized, it
        // receives true synchronously. Otherwise initPri is queued and the result arrives later on
        // the main thread, so callers must handle either threading.
        Logger.d("V2FCSLegacyManager", "start init");
        if (!AccountInfo.isFcsEnabled()) {
            Logger.d("V2FCSLegacyManager", "enableFcs not open");
            if (callback != null) {
                callback.onCallback(false);
            }
            return;
        }
        // The cached field is refreshed before the check, so a service initialized through another
        // path is picked up without queuing work.
        haService = serviceHolder.getService();
        if (serviceHolder.isInitialized() && haService != null) {
            Logger.d("V2FCSLegacyManager", "already init");
            if (callback != null) {
                callback.onCallback(true);
            }
            return;
        }

        // The native init runs on the FCS handler, not on the caller's thread; initPri repeats the
        // initialized check because several calls may be queued before the first one completes.
        fcsHandler.post(new Runnable() {
            @Override
            public void run() {
                initPri(callback);
            }
        });
    }

    /**
     * 销毁 FCS Service
     */
    public void unInit() {
        // The teardown is only queued here, so the final log line is written before the service is
        // actually released. haService is not cleared, and isInit() turns false through
        // serviceHolder.isInitialized().
        Logger.d("V2FCSLegacyManager", "start unInit");
        fcsHandler.post(new Runnable() {
            @Override
            public void run() {
                unInitPri();
            }
        });
        Logger.d("V2FCSLegacyManager", "unInit success");
    }

    private void unInitPri() {
        Logger.d("V2FCSLegacyManager", "start unInitPri");
        serviceHolder.unInit();
        Logger.d("V2FCSLegacyManager", "unInitPri success");
    }

    /**
     * Runs on the FCS handler. The semaphore makes a second call wait until any native init in
     * progress has reported back, so it can find the service ready instead of starting a second
     * init.
     */
    private void initPri(final RequestCallback<Boolean> callback) {
        Logger.d("V2FCSLegacyManager", "start initPri");
        try {
            initSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // This second check catches an init that completed while this call was waiting on the
        // semaphore.
        haService = serviceHolder.getService();
        if (serviceHolder.isInitialized() && haService != null) {
            Logger.d("V2FCSLegacyManager", "initPri already init");
            // The permit is released before the callback is posted, so the next queued initPri is
            // not held up by the main thread.
            initSemaphore.release();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.d("V2FCSLegacyManager", "already init, post callback");
                    if (callback != null) {
                        callback.onCallback(true);
                    }
                }
            });
            return;
        }

        // A failed native library load is retried once before init. The result of the retry is not
        // checked, and init is attempted either way.
        boolean loadLibSuccess = HighAvailableObjectLegacy.isLoadLibSuccess();
        if (!loadLibSuccess) {
            Logger.d("V2FCSLegacyManager", "init load lib failed,retry");
            HighAvailableObjectLegacy.loadLibrary();
        }

        Logger.d("V2FCSLegacyManager", "start initFCSService");
        serviceHolder.init(new HighAvailableFCSCallback() {
            @Override
            public void onInitCallback(final boolean result) {
                Logger.d("V2FCSLegacyManager", "onInitCallback: " + "result = " + result);
                haService = serviceHolder.getService();
                refreshConfig();
                // 刷新结束再释放信号量
                initSemaphore.release();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("V2FCSLegacyManager", "onInitCallback post callback");
                        if (callback != null) {
                            callback.onCallback(result);
                        }
                    }
                });
            }

            @Override
            public void fcsChannelRequest(final HAvailableFCSChannelFunID funId, int code, final long sn, byte[] body, final FCSChannelResponseCallback callback) {
                // Captured outside the response callbacks so each log line there can show the
                // numeric function id.
                int value = funId.getValue();
                Logger.d("V2FCSLegacyManager", "fcsChannelRequest: fun_id = " + value + ", code = " + code + ", sn = " + sn);
                switch (funId) {
                    case kFILE_QUICK_TRANSFER: {
                        // A missing body is answered immediately with code 414 and no request is
                        // sent; every case that needs a body applies the same rule.
                        if (body == null) {
                            Logger.info("V2FCSLegacyManager", "[SID 6,CID 18] request body == null,error code = 414");
                            callback.fcsChannelResponse(funId.getValue(), 414, sn, null);
                            return;
                        }
                        FileQuickTransferRequest fileQuickTransferRequest = new FileQuickTransferRequest(body);
                        addSendTask(new BaseTask(fileQuickTransferRequest) {
                            @Override
                            public void onResponse(BaseResponse response) {
                                if (response.isHttpOk()) {
                                    // The cast assumes the dispatcher builds a
                                    // StorageCredentialResponse for this request type. On success
                                    // the reply code is always 200, whatever status the response
                                    // carried.
                                    byte[] responseBody = ((StorageCredentialResponse) response).getBody();
                                    Logger.d("V2FCSLegacyManager","[SID 6,CID 18] response: fun_id = " + value + ", code = " + response.getStatusCode() + ", sn = " + sn + ", body.length = " + (responseBody == null ? null : responseBody.length));
                                    callback.fcsChannelResponse(funId.getValue(), 200, sn, responseBody);
                                } else {
                                    Logger.d("V2FCSLegacyManager", "[SID 6,CID 18] response: fun_id = " + value + ", code = " + response.getStatusCode() + ", sn = " + sn + ", body = null");
                                    callback.fcsChannelResponse(funId.getValue(), response.getStatusCode(), sn, null);
                                }
                            }
                        });
                        break;
                    }
                    case kGET_SAFE_URL: {
                        if (body == null) {
                            Logger.info("V2FCSLegacyManager", "[SID 6,CID 22] request body == null,error code = 414");
                            callback.fcsChannelResponse(funId.getValue(), 414, sn, null);
                            return;
                        }
                        // Same request/reply pattern as above, using ShortUrlRequest and its
                        // ShortUrlResponse body.
                        ShortUrlRequest shortUrlRequest = new ShortUrlRequest(body);
                        addSendTask(new BaseTask(shortUrlRequest) {
                            @Override
                            public void onResponse(BaseResponse response) {
                                if (response.isHttpOk()) {
                                    byte[] responseBody = ((ShortUrlResponse) response).getBody();
                                    Logger.d("V2FCSLegacyManager", "[SID 6,CID 22] response: fun_id = " + value + ", code = " + response.getStatusCode() + ", sn = " + sn + ", body.length = " + (responseBody == null ? null : responseBody.length));
                                    callback.fcsChannelResponse(funId.getValue(), 200, sn, responseBody);
                                } else {
                                    Logger.d("V2FCSLegacyManager", "[SID 6,CID 22] response: fun_id = " + value + ", code = " + response.getStatusCode() + ", sn = " + sn + ", body = null");
                                    callback.fcsChannelResponse(funId.getValue(), response.getStatusCode(), sn, null);
                                }
                            }
                        });
                        break;
                    }
                    case kGET_SERVER_TIME: {
                        // Needs no body, so there is no null check; the request carries no payload
                        // from the service.
                        Logger.d("V2FCSLegacyManager", "[SID 6 , CID 23] request kGET_SERVER_TIME");
                        ServerTimeRequest serverTimeRequest = new ServerTimeRequest();
                        // Taken from the monotonic clock just before sending, so the round-trip
                        // time passed to ServerClock.sync is unaffected by wall-clock changes. For
                        // example, sending at 1000 ms and receiving at 1120 ms gives 120 ms.
                        final long sentAt = SystemClock.elapsedRealtime();
                        addSendTask(new BaseTask(serverTimeRequest) {
                            @Override
                            public void onResponse(BaseResponse response) {
                                if (response.isHttpOk()) {
                                    long serverTime = ((LongValueResponse) response).getValue();
                                    ServerClock.getInstance().sync(serverTime, SystemClock.elapsedRealtime() - sentAt);
                                    Logger.d("V2FCSLegacyManager", String.format("[SID 6 , CID 23] kGET_SERVER_TIME onSuccess %s", serverTime));
                                    // The server time is serialized as one long with PacketWriter.
                                    // The whole backing array is then copied into a new array of
                                    // the same length before it is handed to the service.
                                    PacketWriter writer = new PacketWriter();
                                    writer.writeLong(serverTime);
                                    byte[] originalArray = writer.getBuffer().array();
                                    byte[] bytes = Arrays.copyOf(originalArray, originalArray.length);
                                    callback.fcsChannelResponse(funId.getValue(), 200, sn, bytes);
                                } else {
                                    // The failure reply reuses the code that arrived with the
                                    // request, while the other cases pass the response's status
                                    // code.
                                    Logger.d("V2FCSLegacyManager", String.format("[SID 6 , CID 23] kGET_SERVER_TIME onFailed code = %s ", code));
                                    callback.fcsChannelResponse(funId.getValue(), code, sn, null);
                                }
                            }
                        });
                        break;
                    }
                    case kFCS_POLICY: {
                        if (body == null) {
                            Logger.info("V2FCSLegacyManager", "[SID 6,CID 28] request body == null,error code = 414");
                            callback.fcsChannelResponse(funId.getValue(), 414, sn, null);
                            return;
                        }
                        FcsPolicyRequest fcsPolicyRequest = new FcsPolicyRequest(body);
                        addSendTask(new BaseTask(fcsPolicyRequest) {
                            @Override
                            public void onResponse(BaseResponse response) {
                                if (response.isHttpOk()) {
                                    // The policy reply is the raw body of
                                    // GetMixStorePolicyResponse, forwarded unchanged.
                                    byte[] responseBody = ((GetMixStorePolicyResponse) response).getBody();
                                    Logger.d("V2FCSLegacyManager", "[SID 6,CID 28] response: fun_id = " + value + ", code = " + response.getStatusCode() + ", sn = " + sn + ", body.length = " + (responseBody == null ? null : responseBody.length));
                                    callback.fcsChannelResponse(funId.getValue(), 200, sn, responseBody);
                                } else {
                                    Logger.d("V2FCSLegacyManager", "[SID 6,CID 28] response: fun_id = " + value + ", code = " + response.getStatusCode() + ", sn = " + sn + ", body = null");
                                    callback.fcsChannelResponse(funId.getValue(), response.getStatusCode(), sn, null);
                                }
                            }
                        });
                        break;
                    }
                    case kFCS_AUTHORIZATION: {
                        if (body == null) {
                            Logger.info("V2FCSLegacyManager", "[SID 6,CID 29] request body == null,error code = 414");
                            callback.fcsChannelResponse(funId.getValue(), 414, sn, null);
                            return;
                        }
                        FcsAuthorizationRequest fcsAuthorizationRequest = new FcsAuthorizationRequest(body);
                        addSendTask(new BaseTask(fcsAuthorizationRequest) {
                            @Override
                            public void onResponse(BaseResponse response) {
                                if (response.isHttpOk()) {
                                    // Unlike the other cases, this reply uses getRaw() of
                                    // StorageListResponse rather than a getBody() accessor.
                                    byte[] responseBody = ((StorageListResponse) response).getRaw();
                                    Logger.d("V2FCSLegacyManager", "[SID 6,CID 29] response: fun_id = " + value + ", code = " + response.getStatusCode() + ", sn = " + sn + ", body.length = " + (responseBody == null ? null : responseBody.length));
                                    callback.fcsChannelResponse(funId.getValue(), 200, sn, responseBody);
                                } else {
                                    Logger.d("V2FCSLegacyManager", "[SID 6,CID 29] response: fun_id = " + value + ", code = " + response.getStatusCode() + ", sn = " + sn + ", body = null");
                                    callback.fcsChannelResponse(funId.getValue(), response.getStatusCode(), sn, null);
                                }
                            }
                        });
                        break;
                    }
                    case kFCS_BACK_SOURCE_TOKEN: {
                        if (body == null) {
                            Logger.info("V2FCSLegacyManager", "[SID 6,CID 30] request body == null,error code = 414");
                            callback.fcsChannelResponse(funId.getValue(), 414, sn, null);
                            return;
                        }
                        BackSourceTokenRequest backSourceTokenRequest = new BackSourceTokenRequest(body);
                        addSendTask(new BaseTask(backSourceTokenRequest) {
                            @Override
                            public void onResponse(BaseResponse response) {
                                if (response.isHttpOk()) {
                                    // The back-source token reply is passed to the service as the
                                    // unparsed body of RawBodyResponse.
                                    byte[] responseBody = ((RawBodyResponse) response).getBody();
                                    Logger.d("V2FCSLegacyManager", "[SID 6,CID 30] response: fun_id = " + value + ", code = " + response.getStatusCode() + ", sn = " + sn + ", body.length = " + (responseBody == null ? null : responseBody.length));
                                    callback.fcsChannelResponse(funId.getValue(), 200, sn, responseBody);
                                } else {
                                    Logger.d("V2FCSLegacyManager", "[SID 6,CID 30] response: fun_id = " + value + ", code = " + response.getStatusCode() + ", sn = " + sn + ", body = null");
                                    callback.fcsChannelResponse(funId.getValue(), response.getStatusCode(), sn, null);
                                }
                            }
                        });
                        break;
                    }

                    // No fcsChannelResponse is sent for unhandled ids, so the service gets no
                    // answer for that sn.
                    default:
                        break;
                }
            }

            // The strategy is read from AccountInfo on every call, so a changed strategy applies
            // to the next resource. Without a strategy the service receives a null token;
            // otherwise it receives whatever the strategy returns for this resource, which may
            // also be null.
            @Override
            public void getCustomAuthToken(String resource, FCSCustomAuthTokenCallback callback) {
                Logger.info("V2FCSLegacyManager", "getCustomAuthToken: " + "url = " + resource);
                FcsDownloadAuthStrategy authStrategy = AccountInfo.getFcsDownloadAuthStrategy();
                if (authStrategy == null) {
                    callback.onToken(null);
                } else {
                    String token = authStrategy.getCustomAuthToken(resource);
                    callback.onToken(token);
                }
            }
        });
    }

    /**
     * Both the holder flag and the cached reference must be set. Every download, upload, cancel
     * and lookup path that uses haService calls this first.
     */
    public boolean isInit() {
        boolean result = serviceHolder.isInitialized() && haService != null;
        Logger.d("V2FCSLegacyManager", "V2_FCS_INIT isInit  " + result);
        return result;
    }


    /**
     * 下载缩略图
     */
    public void downloadThumbnail(int roomClientId, String url, String filePath
            , int thumbnailSizeWidth, int thumbnailSizeHeigth, DownloadCallback callback) {
        // Each call builds a new task bound to the given room, so retries never reuse a cancelled
        // task object.
        FcsDownloadTask downloadInfo = new FcsDownloadTask(url, filePath, callback);
        downloadInfo.setRoomClientId(roomClientId);

        final HAvailableFCSDownloadType type = HAvailableFCSDownloadType.kThumbnail;
        Logger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD downloadThumbnail");

        // When init is still pending, startDownload runs later from the init callback and checks
        // isInit() again, so a task whose init failed is reported there through onFail.
        if (!isInit()) {
            Logger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD downloadThumbnail highavailable is not init ");
            // The init callback starts the download whatever the init result is. If init reported
            // false, startDownload reports onFail.
            init(result -> startDownload(url, filePath, type, thumbnailSizeWidth, thumbnailSizeHeigth, downloadInfo));
        } else {
            startDownload(url, filePath, type, thumbnailSizeWidth, thumbnailSizeHeigth, downloadInfo);
        }
        // The task is registered under its room so cancelAllDownload can reach it. Registration
        // happens after the start call, both when the start is immediate and when it is deferred.
        List<FcsDownloadTask> downloadInfoList = downloadTaskMap.get(downloadInfo.getRoomClientId());
        if (downloadInfoList == null) {
            // The list is created lazily on first use for a room. A copy-on-write list lets
            // cancelAllDownload iterate a snapshot while result callbacks remove finished tasks
            // from other threads.
            downloadInfoList = new CopyOnWriteArrayList<>();
            downloadTaskMap.put(downloadInfo.getRoomClientId(), downloadInfoList);
        }
        downloadInfoList.add(downloadInfo);
    }

    /**
     * Restarts through downloadThumbnail using the old task's room, URL, path and callback. A new
     * task object is created, so the old cancel flag and task id do not carry over. A null task is
     * ignored.
     */
    @Override
    public void retryDownload(FcsDownloadTask downloadInfo, int thumbnailSizeWidth, int thumbnailSizeHeigth) {
        if (downloadInfo == null) {
            return;
        }
        downloadThumbnail(downloadInfo.getRoomClientId(), downloadInfo.getUrl(), downloadInfo.getFilePath(), thumbnailSizeWidth, thumbnailSizeHeigth, downloadInfo.getCallback());
    }

    /**
     * 下载源文件
     */
    @Override
    public void downloadSource(FcsDownloadTask downloadInfo) {
        // Unlike the thumbnail and cover paths, this uses the caller's task object as given, with
        // no null check, and passes 0x0 as the size because a source download has no thumbnail
        // size.
        final HAvailableFCSDownloadType type = HAvailableFCSDownloadType.kSource;
        Logger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD downloadSource");
        if (!isInit()) {
            Logger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD downloadSource highavailable is not init ");
            init(result -> startDownload(downloadInfo.getUrl(), downloadInfo.getFilePath(), type, 0, 0, downloadInfo));
        } else {
            startDownload(downloadInfo.getUrl(), downloadInfo.getFilePath(), type, 0, 0, downloadInfo);
        }
        List<FcsDownloadTask> downloadInfoList = downloadTaskMap.get(downloadInfo.getRoomClientId());
        if (downloadInfoList == null) {
            downloadInfoList = new CopyOnWriteArrayList<>();
            downloadTaskMap.put(downloadInfo.getRoomClientId(), downloadInfoList);
        }
        downloadInfoList.add(downloadInfo);
    }

    /**
     * Same flow as downloadThumbnail, but it requests the kVideoCover type, so the size arguments
     * apply to the cover image.
     */
    public void downloadVideoCover(int roomClientId, String url, String filePath
            , int thumbnailSizeWidth, int thumbnailSizeHeigth, DownloadCallback callback) {
        FcsDownloadTask downloadInfo = new FcsDownloadTask(url, filePath, callback);
        downloadInfo.setRoomClientId(roomClientId);

        final HAvailableFCSDownloadType type = HAvailableFCSDownloadType.kVideoCover;
        Logger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD downloadVideoCover");

        if (!isInit()) {
            Logger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD downloadVideoCover highavailable is not init ");
            init(result -> startDownload(url, filePath, type, thumbnailSizeWidth, thumbnailSizeHeigth, downloadInfo));
        } else {
            startDownload(url, filePath, type, thumbnailSizeWidth, thumbnailSizeHeigth, downloadInfo);
        }
        List<FcsDownloadTask> downloadInfoList = downloadTaskMap.get(downloadInfo.getRoomClientId());
        if (downloadInfoList == null) {
            downloadInfoList = new CopyOnWriteArrayList<>();
            downloadTaskMap.put(downloadInfo.getRoomClientId(), downloadInfoList);
        }
        downloadInfoList.add(downloadInfo);
    }

    /**
     * Video-cover counterpart of retryDownload; it also builds a new task and ignores a null
     * argument.
     */
    @Override
    public void retryVideoCoverDownload(FcsDownloadTask downloadInfo, int thumbnailSizeWidth, int thumbnailSizeHeigth) {
        if (downloadInfo == null) {
            return;
        }
        downloadVideoCover(downloadInfo.getRoomClientId(), downloadInfo.getUrl(),
                downloadInfo.getFilePath(), thumbnailSizeWidth, thumbnailSizeHeigth, downloadInfo.getCallback());
    }

    /**
     * Cancels every registered task for one room, then empties that room's list. Without a
     * service, tasks are only marked cancelled, so a start still waiting on init returns early.
     * With a service, each task is also stopped in the service by its stored id.
     */
    @Override
    public void cancelAllDownload(int roomClientId) {
        List<FcsDownloadTask> downloadInfoList = downloadTaskMap.get(roomClientId);
        if (downloadInfoList == null) {
            Logger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD cancelAllDownload downloadInfoList is null");
            return;
        }
        if (downloadInfoList.isEmpty()) {
            Logger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD cancelAllDownload downloadInfoList is empty");
            return;
        }
        if (!isInit()) {
            Logger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD cancelAllDownload highavailable is not init ");
            for (FcsDownloadTask downloadInfo : downloadInfoList) {
                if (downloadInfo != null) {
                    Logger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD cancelAllDownload stopDownload downloadTaskId = "
                            + downloadInfo.getTaskId());
                    downloadInfo.cancel();
                }
            }
        } else {
            for (FcsDownloadTask downloadInfo : downloadInfoList) {
                if (downloadInfo != null) {
                    long downloadTaskId = downloadInfo.getTaskId();
                    Logger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD cancelAllDownload stopDownload downloadTaskId = " + downloadTaskId);
                    haService.stopDownload(downloadTaskId);
                    downloadInfo.cancel();
                }
            }
        }
        downloadInfoList.clear();
    }

    /**
     * 取消一个下载：未开始的不再开始，进行中的按它的下载任务 id 停止
     */
    public void stopDownload(DownloadTask downloadInfo) {
        // The task is marked cancelled before anything else, so a start still waiting on init is
        // skipped. It is then dropped from its room's list, and the service is told to stop it
        // only when initialized, using getDownloadTaskId().
        downloadInfo.cancel();
        List<FcsDownloadTask> downloadInfoList = downloadTaskMap.get(downloadInfo.getRoomClientId());
        if (downloadInfoList != null) {
            downloadInfoList.remove(downloadInfo);
        }
        if (isInit()) {
            haService.stopDownload(downloadInfo.getDownloadTaskId());
        }
    }

    /**
     * This is the single point where downloads reach the service. A cancelled task returns
     * silently with no callback. A service that is not initialized removes the task from its room
     * list and reports onFail on the main thread. Otherwise the download source is reported, the
     * service download is started, and the returned id is stored on the task.
     */
    private void startDownload(final String resource, String filePath, final HAvailableFCSDownloadType type
            , final int thumbnailSizeWidth, final int thumbnailSizeHeigth, final FcsDownloadTask downloadInfo) {
        if (downloadInfo.isCanceled()) {
            Logger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD download is canceled");
            return;
        }
        if (!isInit()) {
            Logger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD download highavailable is not init");
            List<FcsDownloadTask> pendingList = downloadTaskMap.get(downloadInfo.getRoomClientId());
            if (pendingList != null) {
                pendingList.remove(downloadInfo);
            }
            runOnUiThread(() -> {
                if (downloadInfo.getCallback() != null) {
                    downloadInfo.getCallback().onFail(downloadInfo, "FCS init failed");
                }
            });
            return;
        }
        Logger.info("V2FCSLegacyManager", "V2_FCS_DOWNLOAD download url = "
                + LogDesensitizationHelper.maskDownloadUrl(resource, SdkConfig.getOptions().logDesensitizationConfig) + ",filePath = " + filePath + ",type = " + type + ",thumbnailSizeWidth = " + thumbnailSizeWidth + ",thumbnailSizeHeigth = " + thumbnailSizeHeigth);
        final DownloadCallback callback = downloadInfo.getCallback();

        // Room 0 means a non-room download, reported under the logged-in account. For any other
        // room, the chat room plugin supplies that room's account when the plugin is present.
        int roomClientId = downloadInfo.getRoomClientId();

        // 上报下载来源
        String reportAccId = AccountInfo.getAccount();
        if (roomClientId != 0) {
            IV2ChatRoomInteract interact = (IV2ChatRoomInteract) InteractManager.getInstance().getInteract(IV2ChatRoomInteract.class);
            if (interact != null) {
                reportAccId = interact.getAccountByRoomClientId(roomClientId);
            }
        }
        ReportManager.getInstance().reportDownloadWay(reportAccId, resource, DownloadWay.kResourceDownlaodWayFCS.getValue());

        long taskId = haService.download(resource, filePath, 30, type, thumbnailSizeWidth, thumbnailSizeHeigth, new FCSDownloadCallback() {
            @Override
            public void onDownloadResult(final HAvailableFCSErrorCode code, final int httpCode, final String filePath, HashMap<String, String> headers) {
                Logger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD onDownloadResult"
                        + " resultCode = " + code.getValue() + ",httpCode = " + httpCode
                        + ",filePath = " + filePath+ ",headers = " + headers);
                List<FcsDownloadTask> downloadInfoList = downloadTaskMap.get(downloadInfo.getRoomClientId());
                if (downloadInfoList != null) {
                    downloadInfoList.remove(downloadInfo);
                }
                runOnUiThread(() -> {
                    if (code == HAvailableFCSErrorCode.kOK) {
                        if (callback != null)
                            callback.onOK(downloadInfo);

                        // 上报下载结果
                        ReportManager.getInstance().reportDownloadResult(resource, ReportState.kSucceed.getValue());
                    } else if(code == HAvailableFCSErrorCode.kError || code == HAvailableFCSErrorCode.kErrorMoveFile) {
                        if (callback != null)
                            callback.onFail(downloadInfo, "" + httpCode);

                        // 上报下载结果
                        ReportManager.getInstance().reportDownloadResult(resource, ReportState.kFailed.getValue());
                    }
                });
            }

            @Override
            public void onDownloadProgress(final long downloadSize, final long fileSize) {
                Logger.info("V2FCSLegacyManager", "V2_FCS_DOWNLOAD onDownloadProgress"
                        + " downloadSize = " + downloadSize + ",fileSize = " + fileSize);
                runOnUiThread(() -> {
                    if (downloadInfo.getDownloadSize() == 0) {
                        downloadInfo.setFileSize(fileSize);
                        if (callback != null && fileSize > 0) {
                            callback.onGetLength(downloadInfo, fileSize);
                            callback.onStart(downloadInfo);
                            callback.onProgress(downloadInfo, downloadSize);
                        }
                    } else if (callback != null) {
                        callback.onProgress(downloadInfo, downloadSize);
                    }
                });
                ReportManager.getInstance().reportDownloadProgress(resource, downloadSize, fileSize);
            }

            @Override
            public void onDownloadSpeed(final long speed) {
                Logger.info("V2FCSLegacyManager", "V2_FCS_DOWNLOAD onDownloadSpeed speed = " + speed);
            }
        });
        Logger.info("V2FCSLegacyManager", "V2_FCS_DOWNLOAD downloadTaskId =  " + taskId);
        // The id becomes available only after download() returns, so cancelAllDownload and
        // stopDownload can use it only from then on.
        downloadInfo.setTaskId(taskId);
    }

    /**
     * 获取图片缩略图连接
     */
    @Override
    public void getImageThumbUrl(MediaUrlCallback callback, String url, final int thumbWidth, final int thumbHeight) {
        // The lookup goes ahead after init whatever its result, because getResourceInfo checks
        // isInit() again and fails with an internal error code when the service is unavailable.
        Logger.d("V2FCSLegacyManager", "V2_FCS_GET_RESOURCE getImageThumbUrl");
        final HAvailableFCSDownloadType type = HAvailableFCSDownloadType.kThumbnail;

        if (!isInit()) {
            Logger.d("V2FCSLegacyManager", "V2_FCS_GET_RESOURCE getImageThumbUrl highavailable is not init ");
            init(ready -> getResourceInfo(callback, url, type, thumbWidth, thumbHeight));
        } else {
            getResourceInfo(callback, url, type, thumbWidth, thumbHeight);
        }
    }

    /**
     * 获取视频视频封面连接
     */
    @Override
    public void getVideoCoverUrl(MediaUrlCallback callback, String url, final int thumbWidth, final int thumbHeight) {
        // Same flow as getImageThumbUrl, but it asks for the kVideoCover resource type.
        Logger.d("V2FCSLegacyManager", "V2_FCS_GET_RESOURCE getVideoCoverUrl");
        final HAvailableFCSDownloadType type = HAvailableFCSDownloadType.kVideoCover;

        if (!isInit()) {
            Logger.d("V2FCSLegacyManager", "V2_FCS_GET_RESOURCE getVideoCoverUrl highavailable is not init ");
            init(result -> getResourceInfo(callback, url, type, thumbWidth, thumbHeight));
        } else {
            getResourceInfo(callback, url, type, thumbWidth, thumbHeight);
        }
    }

    /**
     * A null URL is sent as an empty string. Result codes are mapped as follows: kOK gives a
     * MediaUrlResult built from the transaction string and headers, kCancel gives CANCELLED,
     * kInvalidTag gives INVALID_PARAMETER, and any other code gives INTERNAL. Every outcome calls
     * complete(). The callback runs on the service's thread and is not posted to main.
     */
    private void getResourceInfo(MediaUrlCallback callback, String url, HAvailableFCSDownloadType resourceType, int thumbWidth, int thumbHeight) {
        Logger.info("V2FCSLegacyManager", "V2_FCS_GET_RESOURCE getResourceInfo url = " + url + "resourceType = " + resourceType + ",thumbWidth = " + thumbWidth + ",thumbHeight = " + thumbHeight);
        if (url == null) {
            url = "";
        }
        int value = resourceType.getValue();
        if (!isInit()) {
            Logger.d("V2FCSLegacyManager", "V2_FCS_GET_RESOURCE getResourceInfo highavailable is not init");
            callback.onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL).complete();
            return;
        }
        haService.getResourceInfo(url, value, thumbWidth, thumbHeight, new FcsGetResourceInfoCallback() {
            @Override
            public void onGetResourceInfo(int resultCode, String transaction, HashMap<String, String> headers) {
                Logger.d("V2FCSLegacyManager", "V2_FCS_GET_RESOURCE onGetResourceInfo"
                        + " resultCode = " + resultCode + ",transaction = " + callback);
                if (resultCode == HAvailableFCSErrorCode.kOK.getValue()) {
                    MediaUrlResult urlResult = new MediaUrlResult(transaction, headers);
                    callback.onSuccess(urlResult).complete();
                } else {
                    V2NIMErrorCode errorCode;
                    if (resultCode == HAvailableFCSErrorCode.kCancel.getValue()) {
                        errorCode = V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED;
                    } else if (resultCode == HAvailableFCSErrorCode.kInvalidTag.getValue()) {
                        errorCode = V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER;
                    } else {
                        errorCode = V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL;
                    }
                    callback.onFailure(errorCode).complete();
                }
            }
        });
    }

    /**
     * 上传文件
     * 上传相关逻辑
     *
     */
    public FcsUploadTask uploadFile(
            final String filePath, final String fileType, final String second, final String third, final Object object, final boolean fourth,
            final UploadCallback<Object> callback) {

        // The task is returned at once, even while init is pending. On the deferred path, the
        // upload starts only if the task is still marked uploading when init reports back; a false
        // init result fails the upload with -1 and kError. Note that fileType and second swap
        // places in the doUpload call.
        final FcsUploadTask task = new FcsUploadTask(this, object, callback);
        if (!isInit()) {
            Logger.d("V2FCSLegacyManager", "V2_FCS_UPLOAD upload  highavailable is not init ");
            init(result -> {
                // A task that stopped uploading while init was pending is dropped here without any
                // callback.
                if (task.isUploading()) {
                    if (Boolean.TRUE.equals(result)) {
                        doUpload(filePath, second, fileType, third,  object, fourth, callback, task);
                    } else {
                        if (callback != null) {
                            callback.onFailure(object, -1, HAvailableFCSErrorCode.kError, "FCS init failed");
                        }
                    }
                }
            });
            return task;
        } else {
            doUpload(filePath, second, fileType, third,  object, fourth, callback, task);
            return task;
        }

    }

    /**
     * The service returns an id that is stored on the task; cancelUpload stops the upload through
     * that id. Service events reach the caller through the callback built by createUploadCallback
     * from the extension, scene key and context.
     */
    private UploadTask doUpload(
            String filePath, String second, String fileType, final String third
            , final Object object, final boolean fourth, final UploadCallback<Object> callback, FcsUploadTask task) {
        Logger.info("V2FCSLegacyManager", "V2_FCS_UPLOAD upload filePath = " + filePath
                + ",sceneKey = " + second + ",forceUpload = " + fourth + ",mimeType = " + fileType);
        long taskId = haService.upload(filePath, fileType, second, 30, third,
                fourth, createUploadCallback(third, second, object, callback));
        Logger.info("V2FCSLegacyManager", "V2_FCS_UPLOAD uploadTaskId =  " + taskId);
        task.setId(taskId);
        return task;
    }

    /**
     * 取消文件上传
     *
     */
    @Override
    public void cancelUpload(FcsUploadTask task) {
        // When the service is not initialized, nothing is stopped here, including an upload still
        // waiting on init.
        if (!isInit()) {
            Logger.d("V2FCSLegacyManager", "V2_FCS_UPLOAD cancelUpload  highavailable is not init do nothing ");
            return;
        }
        Logger.d("V2FCSLegacyManager", "V2_FCS_UPLOAD cancelUpload stopUpload");
        haService.stopUpload(task.getId());
    }

    /**
     * 转发到UI线程执行
     *
     * @param task 需要运行的代码
     */
    private void runOnUiThread(final Runnable task) {
        // Any Throwable from the task is caught and only its message is logged, so a failing
        // caller callback does not propagate into the main looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    Logger.d("V2FCSLegacyManager", "runOnUIThread exception: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Requests go over the current room's chat room link when a room is selected and the chat room
     * plugin is present. Otherwise, including when currentRoomClientId is 0, they go through the
     * main request dispatcher. The room is read at send time, not taken from the request that
     * triggered the send.
     */
    private void addSendTask(BaseTask sendTask) {
        Logger.d("V2FCSLegacyManager", "addSendTask: roomClientId = " + currentRoomClientId + ", status = " + CurrentSession.getStatus());
        if (currentRoomClientId == 0) {
            RequestDispatcher.getInstance().send(sendTask);
            return;
        }
        IV2ChatRoomInteract interact = (IV2ChatRoomInteract) InteractManager.getInstance().getInteract(IV2ChatRoomInteract.class);
        if (interact != null) {
            interact.addSendTask(currentRoomClientId, sendTask);
        } else {
            RequestDispatcher.getInstance().send(sendTask);
        }
    }

    /**
     * The same fixed tag is returned regardless of configuration or room.
     */
    @Override
    public HAvailableFCSUploadPluginTag getUploadPluginTag() {
        return HAvailableFCSUploadPluginTag.kUploadPluginTagAWSS3;
    }
}
