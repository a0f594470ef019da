/*
 * Holds process-wide SDK state in static fields that one call to init fills: the application
 * context, the AppKey, the options object and the V2 flag. The getters read these fields without
 * locking. Before init they return null or false, and each option-based switch falls back to false
 * through its null check. The conversation switches derive local versus cloud mode from the V2
 * flag plus one option, so at most one of the two is true. Timeout and read-receipt batching
 * values are constants exposed through shared holder objects. The client id is created lazily once
 * and then persisted per AppKey.
 */
package com.netease.nimlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.nimlib.apm.model.NetType;
import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.network.NetworkInfoManager;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.util.storage.StoragePaths;
import com.netease.nimlib.util.storage.StorageType;

import java.util.UUID;

/**
 * SDK 的上下文与全局设置：Application context、AppKey、初始化参数 {@link SDKOptions} 与运行模式（V1 / V2）。
 * <p>
 * {@link #init(Context, String, SDKOptions, boolean)} 之前 {@link #isInitialized()} 为 false，
 * 日志不写文件、内容按脱敏规则打印。
 */
public class SdkConfig {

    private static final String TAG = "SdkConfig";

    /**
     * Preference key for the generated client id; changing it makes every install generate a new
     * id on its next read, because the old stored value is no longer found.
     */
    private static final String KEY_CLIENT_ID = "k_client_id";

    /**
     * Must be set by init before getPreferences, getClientId or getNetworkType are called, since
     * those dereference it.
     */
    private static Context context;

    private static String appKey;

    private static SDKOptions options;

    /**
     * Mode chosen at init; every V2-dependent switch below reads this one field.
     */
    private static boolean v2;

    /**
     * Written after the other fields in init, so a thread that reads true through this volatile
     * field also sees the context, options, AppKey and mode. It also serves as the log switch
     * through isLogEnabled.
     */
    private static volatile boolean initialized;

    /**
     * Cached client id, read and written only inside the synchronized getClientId.
     */
    private static String clientId;

    /**
     * 初始化 SDK 设置，并打开日志文件
     *
     * @param context Android 上下文（保存其 Application context）
     * @param appKey  AppKey，为空时取 options.appKey
     * @param options 初始化参数，null 取默认值
     * @param v2      是否以 V2 模式运行
     */
    public static synchronized void init(Context context, String appKey, SDKOptions options, boolean v2) {
        // A null context argument throws here, before any field is changed; if
        // getApplicationContext returns null, the passed context is kept instead.
        Context app = context.getApplicationContext();
        SdkConfig.context = app != null ? app : context;
        // Options are resolved before the AppKey because an empty appKey argument falls back to
        // options.appKey; for example, init(ctx, "", opts with appKey "k1", false) stores "k1".
        SdkConfig.options = options != null ? options : new SDKOptions();
        SdkConfig.appKey = TextUtils.isEmpty(appKey) ? SdkConfig.options.appKey : appKey;
        SdkConfig.v2 = v2;
        // Storage paths are set up before the logger, which is given the log directory resolved
        // from them.
        StoragePaths.init(SdkConfig.context, SdkConfig.options.sdkStorageRootPath);
        // Set before the log check below; a second init call overwrites every field and runs all
        // these steps again.
        initialized = true;
        AppForegroundWatcherCompat.start(SdkConfig.context);
        NetworkInfoManager.getInstance().start(SdkConfig.context);
        // Always true here because initialized was set above, so Logger.init runs on every init
        // call.
        if (isLogEnabled()) {
            Logger.init(StoragePaths.getDir(StorageType.TYPE_LOG), "nim_sdk.log",
                    Logger.DEFAULT_LEVEL, 0, true);
        }
        // Comes after Logger.init, so the entry is written with the logger already set up.
        Logger.info(TAG, "SDK init, appKey = " + SdkConfig.appKey + ", v2 = " + v2 + ", version = " + getSdkVersion());
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppKey() {
        return appKey;
    }

    /**
     * 初始化参数；未初始化时为 null
     */
    public static SDKOptions getOptions() {
        return options;
    }

    /**
     * Alias of getOptions returning the same shared object, not a copy; changes made through any
     * alias are seen by every switch below.
     */
    public static SDKOptions getSDKOptions() {
        return options;
    }

    public static SDKOptions getSdkOptions() {
        return options;
    }

    public static SDKOptions getConfig() {
        return options;
    }

    public static SDKOptions getAppConfig() {
        return options;
    }

    /**
     * 服务地址
     */
    public static ServerConfig getServerConfig() {
        // Delegates to the ServerConfig singleton, so it works even before init.
        return ServerConfig.getInstance();
    }

    /* ---------------- 运行模式 ---------------- */

    public static boolean isV2() {
        return v2;
    }

    /**
     * Same value as isV2; all the V2 aliases read the one field set by init.
     */
    public static boolean isV2Enabled() {
        return v2;
    }

    public static boolean isV2Mode() {
        return v2;
    }

    /**
     * V2 模式下开启了云端会话（SDKOptions.enableV2CloudConversation）
     */
    public static boolean isV2CloudConversationEnabled() {
        // The null check makes this false before init. For example, with v2 true and
        // enableV2CloudConversation true it returns true, and isLocalConversationEnabled then
        // returns false.
        return v2 && options != null && options.enableV2CloudConversation;
    }

    public static boolean isCloudConversationEnabled() {
        return isV2CloudConversationEnabled();
    }

    public static boolean isV2ConversationEnabled() {
        return isV2CloudConversationEnabled();
    }

    /**
     * 云端会话同步：与云端会话一同开启
     */
    public static boolean isConversationSyncEnabled() {
        return isV2CloudConversationEnabled();
    }

    /**
     * 本地会话：V2 模式下未开启云端会话时使用
     */
    public static boolean isLocalConversationEnabled() {
        // Exact complement of cloud conversation within V2 mode, and false for both in V1 mode;
        // with v2 true and the cloud option false, local is true.
        return v2 && !isV2CloudConversationEnabled();
    }

    public static boolean isConversationEnabled() {
        return isLocalConversationEnabled();
    }

    /**
     * V2 主库：V2 模式下使用
     */
    public static boolean isV2MainDbEnabled() {
        return v2;
    }

    /**
     * 群保存 V2 写法：V2 模式下使用
     */
    public static boolean useTeamSaveV2() {
        return v2;
    }

    /* ---------------- 初始化参数里的开关 ---------------- */

    /**
     * 是否写日志：初始化后写
     */
    public static boolean isLogEnabled() {
        // Depends only on init having run, not on any option.
        return initialized;
    }

    public static boolean isTeamMemberSyncEnabled() {
        // False before init because options is still null; the same null guard applies to each
        // option switch below.
        return options != null && options.enableTeamMemberSync;
    }

    public static boolean isSuperTeamMemberSyncEnabled() {
        return options != null && options.enableSuperTeamMemberSync;
    }

    public static boolean isAccountIdSearchEnabled() {
        return options != null && options.enableAccountIdSearch;
    }

    /**
     * 错误回调是否带错误描述
     */
    public static boolean isErrorDescEnabled() {
        return options != null && options.enableErrorDesc;
    }

    public static boolean isAutoFetchUserInfo() {
        return options != null && options.autoFetchUserInfo;
    }

    /**
     * QChat 与 IM 共用一条长连接
     */
    public static boolean isSharedLink() {
        return options != null && options.qchatSharedLink;
    }

    /* ---------------- 服务、网络 ---------------- */

    /**
     * 请求超时设置
     */
    public static class TimeoutConfig {

        /**
         * 请求的超时时间（毫秒）
         */
        public int getTimeoutMs() {
            // Returns the shared constant, so every instance reports 30000.
            return REQUEST_TIMEOUT_MS;
        }
    }

    /**
     * 请求超时：30 秒
     */
    public static final int REQUEST_TIMEOUT_MS = 30 * 1000;

    /**
     * One shared holder with no fields, so the shared instance carries no state.
     */
    private static final TimeoutConfig TIMEOUT_CONFIG = new TimeoutConfig();

    public static TimeoutConfig getTimeoutConfig() {
        return TIMEOUT_CONFIG;
    }

    /**
     * 会话已读回执的合并发送：同一会话在间隔内的多次回执只发最后一次（时间最大的）
     */
    public static class SessionAckConfig {

        /**
         * 合并间隔（毫秒）
         */
        public long getBatchIntervalMs() {
            return SESSION_ACK_BATCH_INTERVAL_MS;
        }
    }

    /**
     * Receipt merge window in milliseconds, read through SessionAckConfig.getBatchIntervalMs.
     */
    public static final long SESSION_ACK_BATCH_INTERVAL_MS = 500;

    private static final SessionAckConfig SESSION_ACK_CONFIG = new SessionAckConfig();

    public static SessionAckConfig getSessionAckConfig() {
        return SESSION_ACK_CONFIG;
    }

    /**
     * 当前网络类型
     */
    public static NetType getNetworkType() {
        // Needs init first because it reads the stored context; the network class from
        // NetworkUtils is mapped onto the NetType enum.
        return NetType.fromNetworkClass(NetworkUtils.getNetworkClass(context));
    }

    /**
     * 当前连接的描述：连接地址、连接类型、网络类型，例如 "{link=1.2.3.4:8080, type=TCP, net=STAT_NET_TYPE_WIFI}"
     */
    public static String getConnectionInfo() {
        // Link address and type are read from CurrentSession at call time, so the text describes
        // the link open at the moment of the call.
        return "{link=" + CurrentSession.getLinkAddress() + ", type=" + CurrentSession.getLinkType()
                + ", net=" + getNetworkType() + "}";
    }

    /* ---------------- 版本、进程、存储 ---------------- */

    public static String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 应用设置的客户端版本号（SDKOptions.clientVersion），可为空
     */
    public static String getClientVersion() {
        // Null both before init and when the app set no version.
        return options == null ? null : options.clientVersion;
    }

    public static boolean isMainProcess() {
        return NimProcess.isMainProcess();
    }

    /**
     * SDK 数据根目录
     */
    public static String getRootDir() {
        // Read from StoragePaths, which init sets up from options.sdkStorageRootPath.
        return StoragePaths.rootPath;
    }

    /**
     * 本 AppKey 的 SDK 配置存储
     */
    public static SharedPreferences getPreferences() {
        // The file name includes the AppKey, so each AppKey keeps its own settings and client id;
        // needs init first because it dereferences context.
        return context.getSharedPreferences("NIMSDK_Config_" + appKey, Context.MODE_PRIVATE);
    }

    /**
     * 本机客户端标识：首次取时生成并存入 {@link #getPreferences()}，之后不变
     */
    public static synchronized String getClientId() {
        // The check runs under the class lock, so two first callers cannot create two different
        // ids.
        if (clientId == null) {
            SharedPreferences sp = getPreferences();
            clientId = sp.getString(KEY_CLIENT_ID, null);
            // An absent stored value and an empty one both lead to a new random UUID.
            if (TextUtils.isEmpty(clientId)) {
                clientId = UUID.randomUUID().toString();
                // apply writes asynchronously, but the id is already cached in memory, so later
                // calls in this process return it even before the write finishes.
                sp.edit().putString(KEY_CLIENT_ID, clientId).apply();
            }
        }
        return clientId;
    }
}
