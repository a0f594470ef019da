/*
 * Keeps the logged-in account's state in static fields, so the whole process shares one account.
 * The flags are volatile and are read without locking. setLoginInfo, clear and the storage scene
 * setter and getter share the class lock. The order of a session is setLoginInfo (which starts
 * syncing), then onLoginSyncCompleted, then clear on logout.
 */
package com.netease.nimlib;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.FcsDownloadAuthStrategy;
import com.netease.nimlib.sdk.NosTokenSceneConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 当前登录账号的状态：登录信息、数据同步进度、账号级的存储场景设置。
 * <p>
 * 登录流程在登录时调用 {@link #setLoginInfo(LoginInfo)}，登出时调用 {@link #clear()}。
 */
public class AccountInfo {

    private static final String TAG = "AccountInfo";

    /**
     * This field is the only source of the account; every account getter reads it through
     * getAccount.
     */
    private static volatile LoginInfo loginInfo;

    private static volatile boolean dataSyncing;

    private static volatile boolean loginSyncCompleted;

    private static volatile boolean timestampEnabled;

    /**
     * This field is not volatile, so every access to it goes through a method synchronized on the
     * class.
     */
    private static NosTokenSceneConfig nosTokenSceneConfig;

    /**
     * 记下登录信息，开始新一轮登录同步
     */
    public static synchronized void setLoginInfo(LoginInfo info) {
        loginInfo = info;
        // Syncing starts only when real login info is given. Passing null leaves syncing off.
        dataSyncing = info != null;
        // Completion from an earlier login is reset, so isLoginSyncCompleted stays false until
        // this login's sync reports back.
        loginSyncCompleted = false;
        Logger.info(TAG, "set login info, account = " + getAccount());
    }

    /**
     * 登出：清掉登录信息与同步状态
     */
    public static synchronized void clear() {
        // Clears everything, including the timestamp flag and the scene config. The next
        // getNosTokenSceneConfig then rebuilds the config from the options.
        loginInfo = null;
        dataSyncing = false;
        loginSyncCompleted = false;
        timestampEnabled = false;
        nosTokenSceneConfig = null;
    }

    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * 当前账号，未登录时为 null
     */
    public static String getAccount() {
        LoginInfo info = loginInfo;
        return info == null ? null : info.getAccount();
    }

    /**
     * This and getCurrentAccount are plain aliases for getAccount.
     */
    public static String getAccountId() {
        return getAccount();
    }

    public static String getCurrentAccount() {
        return getAccount();
    }

    public static boolean isLoggedIn() {
        // An account that is an empty string also counts as not logged in.
        return !TextUtils.isEmpty(getAccount());
    }

    /**
     * 未登录时调用接口：记一条警告
     */
    public static void checkLogin() {
        // Only logs. The caller goes ahead either way.
        if (!isLoggedIn()) {
            Logger.w(TAG, "SDK not logged in yet, the call may fail");
        }
    }

    /**
     * SDK 初始化是否已完成
     */
    public static boolean isInitCompleted() {
        return SdkConfig.isInitialized();
    }

    public static boolean isDataSyncing() {
        return dataSyncing;
    }

    public static void setDataSyncing(boolean syncing) {
        dataSyncing = syncing;
    }

    /**
     * 登录后的数据同步已完成（成功或失败）
     */
    public static void onLoginSyncCompleted() {
        // Sync ends and completion is recorded together, so isDataSyncing is false once
        // isLoginSyncCompleted is true.
        dataSyncing = false;
        loginSyncCompleted = true;
        Logger.info(TAG, "login sync completed");
    }

    public static boolean isLoginSyncCompleted() {
        return loginSyncCompleted;
    }

    /**
     * 发消息时是否带上服务端时间戳：登录应答里的设置
     */
    public static boolean isTimestampEnabled() {
        return timestampEnabled;
    }

    public static void setTimestampEnabled(boolean enabled) {
        timestampEnabled = enabled;
    }

    /**
     * 是否使用融合存储（SDKOptions.enableFcs）
     */
    public static boolean isFcsEnabled() {
        // Returns false whenever the options are not set yet.
        return SdkConfig.getOptions() != null && SdkConfig.getOptions().enableFcs;
    }

    public static FcsDownloadAuthStrategy getFcsDownloadAuthStrategy() {
        // Returns null when the options are not set yet.
        return SdkConfig.getOptions() == null ? null : SdkConfig.getOptions().fcsDownloadAuthStrategy;
    }

    /**
     * 存储场景设置：初始取 SDKOptions.mNosTokenSceneConfig，没有时取默认值；可被账号运行中追加的场景替换
     */
    public static synchronized NosTokenSceneConfig getNosTokenSceneConfig() {
        // The config is built lazily on first use. It is never null once this method returns.
        if (nosTokenSceneConfig == null) {
            NosTokenSceneConfig fromOptions = SdkConfig.getOptions() == null ? null : SdkConfig.getOptions().mNosTokenSceneConfig;
            nosTokenSceneConfig = fromOptions != null ? fromOptions : new NosTokenSceneConfig();
        }
        return nosTokenSceneConfig;
    }

    public static synchronized void setNosTokenSceneConfig(NosTokenSceneConfig config) {
        // Setting null makes the next get rebuild the config from the options, or from the
        // default.
        nosTokenSceneConfig = config;
    }
}
