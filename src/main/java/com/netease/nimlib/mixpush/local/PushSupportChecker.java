/*
 * Serves as the base for per-type support checks. Subclasses supply the SDK-presence, framework
 * and manifest tests, and isLocalSupport chains them after a registry check in a fixed order. The
 * chain stops at the first failure and logs which step failed.
 */
package com.netease.nimlib.mixpush.local;

import android.content.Context;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.mixpush.PushRegistry;

/**
 * 本地sdk对推送的支持的判断基类
 */
public abstract class PushSupportChecker {

    /**
     * Serves as the key for the registry lookup and the value reported in every log line.
     */
    protected final int pushType;

    public PushSupportChecker(int pushType) {
        this.pushType = pushType;
    }

    protected boolean isPushRegister() {
        return PushRegistry.isRegistered(pushType);
    }

    /**
     * 是否包含sdk
     *
     * @return 是否包含sdk
     */
    protected abstract boolean isPushSDKFinder();

    /**
     * 是否支持推送
     *
     * @param context 上下文
     * @return 是否支持推送
     */
    public abstract boolean isFrameWorkSupport(Context context);

    /**
     * 编码中已设置推送相关权限
     *
     * @param context 上下文
     * @return 编码中已设置推送相关权限
     */
    protected abstract boolean isManifestConfig(Context context);

    /**
     * 本地sdk对推送的判断最高级入口 <br>
     * 1.推送的注册 <br>
     * 2.包含推送sdk的依赖 <br>
     * 3.设备支持离线推送 <br>
     * 4.manifest里的推送相关权限 <br>
     *
     * @param context 上下文
     * @return 本地sdk是否支持该推送
     */
    public final boolean isLocalSupport(Context context) {
        // Registration is checked first and outside any try, so an exception from
        // PushRegistry.isRegistered propagates; suggestPush catches it and returns false.
        if (!isPushRegister()) {
            Logger.log("no push register, puthType=" + pushType);
            return false;
        }

        // Each subclass step has its own try, so a throw is logged under that step's name and
        // counts as unsupported instead of escaping.
        try {
            if (!isPushSDKFinder()) {
                Logger.log("push SDK not found, puthType=" + pushType);
                return false;
            }
        } catch (Throwable t) {
            Logger.log("push SDK found error, puthType=" + pushType + ",exception = " + t);
            return false;
        }

        try {
            if (!isFrameWorkSupport(context)) {
                Logger.log("framework not support, puthType=" + pushType);
                return false;
            }
        } catch (Throwable t) {
            Logger.log("framework support error, puthType=" + pushType + ",exception = " + t);
            return false;
        }

        try {
            if (!isManifestConfig(context)) {
                Logger.log("manifest config not valid, puthType=" + pushType);
                return false;
            }
        } catch (Throwable t) {
            Logger.log("manifest config error, puthType=" + pushType + ",exception = " + t);
            return false;
        }

        // Reached only when registration, SDK presence, framework support and manifest
        // configuration all pass.
        return true;
    }
}
