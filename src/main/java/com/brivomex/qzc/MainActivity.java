/*
 * Hosts the Flutter UI and exposes native Android features to Dart over MethodChannels registered
 * in configureFlutterEngine. Those features are APK installation, opening a file browser,
 * launching other apps, checking a fixed set of installed apps, reading device identifiers, and
 * reading a channel tag stored inside the APK's own META-INF entries. Push-notification extras
 * from the launch intent and from later intents are flattened into maps of plain values and sent
 * to Dart on the push channel. Helpers report failures through result.error with a code string
 * instead of throwing.
 */
package com.brivomex.qzc;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.FileProvider;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import io.flutter.Log;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MainActivity extends FlutterActivity {
    /**
     * These strings must match the channel names the Dart side opens; a call on a name with no
     * handler registered here reaches Dart as a MissingPluginException.
     */
    private static final String CHANNEL = "app_installer";
    private static final String APP_LAUNCHER_CHANNEL = "app_launcher";
    private static final String DEVICE_IDENTIFIER_CHANNEL = "device_identifier";
    private static final String CHANNEL_INFO = "channel_info";
    private static final String PRIVACY_POLICY_CHANNEL = "privacy_policy";
    private static final String NIM_PUSH_CHANNEL = "com.netease.yunxin.app.flutter.im/channel";
    /**
     * Stays null until configureFlutterEngine assigns it, and forwardPushExtrasToFlutter returns
     * early while it is null, so extras seen before then are not sent.
     */
    private MethodChannel nimPushChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 二进制签名校验（Java 层、Native 层）
        try {
            // Errors as well as exceptions from either check are caught and dropped, so neither
            // check can stop the activity from starting.
            BinarySignature.dexSig(this);
            BinarySignature.nativeSig();
        } catch (Throwable ignored) {}

        // 记录启动 intent 及其 extras 的键
        try {
            android.content.Intent intent = getIntent();
            Bundle extras = intent != null ? intent.getExtras() : null;
            // Only the key names of the extras are logged, not their values; a null intent or null
            // extras is logged as "null".
            Log.d("MainActivity", "onCreate launched. intent=" + intent + ", extrasKeys=" + (extras != null ? extras.keySet().toString() : "null"));
        } catch (Throwable t) {
            Log.d("MainActivity", "onCreate log extras failed: " + t.getMessage());
        }

        // 小米/红米设备判断（无后续处理）
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") ||
            Build.MANUFACTURER.equalsIgnoreCase("Redmi") ||
            Build.BRAND.equalsIgnoreCase("Xiaomi") ||
            Build.BRAND.equalsIgnoreCase("Redmi")) {
        }
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Every channel below is bound to this engine's binary messenger, so each handler serves
        // only the Dart code running in this engine.
        super.configureFlutterEngine(flutterEngine);

        /**
         * 注册双按钮对话框通道
         */
        ConfirmDialogChannel.register(flutterEngine, this);
        Log.d("MainActivity", "configureFlutterEngine: ConfirmDialogChannel registered");

        // ========== 应用安装通道 ==========
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL)
                .setMethodCallHandler((call, result) -> {
                    // Method names not listed fall to notImplemented, which Dart receives as a
                    // MissingPluginException.
                    switch (call.method) {
                        case "installApk": {
                            String filePath = (String) call.argument("filePath");
                            // call.argument returns null when Dart omits the key, so a missing
                            // path becomes INVALID_ARGUMENT before installApk is reached.
                            if (filePath != null) {
                                installApk(filePath, result);
                            } else {
                                result.error("INVALID_ARGUMENT", "文件路径不能为空", null);
                            }
                            break;
                        }
                        case "openFileManager": {
                            String filePath = (String) call.argument("filePath");
                            if (filePath != null) {
                                openFileManager(filePath, result);
                            } else {
                                result.error("INVALID_ARGUMENT", "文件路径不能为空", null);
                            }
                            break;
                        }
                        case "installApkWithIntent": {
                            String filePath = (String) call.argument("filePath");
                            String packageName = (String) call.argument("packageName");
                            // Both arguments are required; packageName sets the FileProvider
                            // authority used inside installApkWithIntent.
                            if (filePath != null && packageName != null) {
                                installApkWithIntent(filePath, packageName, result);
                            } else {
                                result.error("INVALID_ARGUMENT", "参数不能为空", null);
                            }
                            break;
                        }
                        default: {
                            result.notImplemented();
                            break;
                        }
                    }
                });

        Log.d("MainActivity", "MethodChannel(app_installer) initialized");

        // ========== 应用启动器通道 ==========
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), APP_LAUNCHER_CHANNEL)
                .setMethodCallHandler((call, result) -> {
                    switch (call.method) {
                        case "launchApp": {
                            String packageName = (String) call.argument("packageName");
                            if (packageName != null) {
                                launchApp(packageName, result);
                            } else {
                                result.error("INVALID_ARGUMENT", "包名不能为空", null);
                            }
                            break;
                        }
                        case "checkInstalledApps": {
                            checkInstalledApps(result);
                            break;
                        }
                        default: {
                            result.notImplemented();
                            break;
                        }
                    }
                });

        Log.d("MainActivity", "MethodChannel(app_launcher) initialized");

        // ========== 设备标识通道 ==========
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), DEVICE_IDENTIFIER_CHANNEL)
                .setMethodCallHandler((call, result) -> {
                    switch (call.method) {
                        case "getDeviceIdentifiers": {
                            getDeviceIdentifiers(result);
                            break;
                        }
                        default: {
                            result.notImplemented();
                            break;
                        }
                    }
                });

        Log.d("MainActivity", "MethodChannel(device_identifier) initialized");

        // ========== 渠道信息通道 ==========
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL_INFO)
                .setMethodCallHandler((call, result) -> {
                    switch (call.method) {
                        case "getMetaInfChannel": {
                            try {
                                String channel = readMetaInfChannel();
                                // A null and an empty channel both come back as "", so Dart always
                                // gets a String on success; exceptions such as an unreadable APK
                                // become META_READ_ERROR.
                                if (channel != null && !channel.isEmpty()) {
                                    result.success(channel);
                                } else {
                                    result.success("");
                                }
                            } catch (Exception e) {
                                result.error("META_READ_ERROR", "读取渠道失败: " + e.getMessage(), null);
                            }
                            break;
                        }
                        default: {
                            result.notImplemented();
                            break;
                        }
                    }
                });

        Log.d("MainActivity", "MethodChannel(channel_info) initialized");

        // ========== 网易云信推送点击转发通道 ==========
        nimPushChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), NIM_PUSH_CHANNEL);
        Log.d("MainActivity", "NIM push channel initialized");

        // 若启动 intent 带有推送 extras，则转发给 Flutter
        forwardPushExtrasToFlutter(getIntent());
        Log.d("MainActivity", "Attempted to forward launch intent extras");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 保持 getIntent() 与最新一致
        setIntent(intent);
        Log.d("MainActivity", "onNewIntent action=" + intent.getAction() + ", hasExtras=" + (intent != null && intent.getExtras() != null));
        forwardPushExtrasToFlutter(intent);
    }

    /**
     * Does nothing for a null intent, a channel not yet created, or null or empty extras;
     * otherwise sends the sanitized map as "notifyAndroidPushClick". Exceptions are logged and
     * never rethrown.
     */
    private void forwardPushExtrasToFlutter(Intent intent) {
        try {
            if (intent == null || nimPushChannel == null) {
                return;
            }
            Bundle extras = intent.getExtras();
            Log.d("MainActivity", "forwardPushExtrasToFlutter: intent=" + intent + ", extrasKeys=" + (extras != null ? extras.keySet().toString() : "null"));
            if (extras == null || extras.isEmpty()) return;
            
            HashMap<String, Object> payload = sanitizeExtras(extras);
            Log.d("MainActivity", "notifyAndroidPushClick with keys: " + payload.keySet().toString());
            nimPushChannel.invokeMethod("notifyAndroidPushClick", payload);
        } catch (Exception e) {
            Log.d("MainActivity", "转发推送点击 extras 失败: " + e.getMessage());
        }
    }

    /**
     * Builds a map the Flutter codec can encode. Strings and boxed primitives pass through, nested
     * Bundles become maps through bundleToMap, and anything else becomes its string form. Example:
     * extras {"id": 5, "data": Bundle{"k": "v"}} yields {"id": 5, "data": {"k": "v"}}.
     */
    private HashMap<String, Object> sanitizeExtras(Bundle extras) {
        HashMap<String, Object> map = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value == null) continue;
            if (value instanceof String || value instanceof Boolean || value instanceof Integer ||
                    value instanceof Long || value instanceof Double || value instanceof Float) {
                map.put(key, value);
            } else if (value instanceof Bundle) {
                map.put(key, bundleToMap((Bundle) value));
            } else {
                // 特殊处理小米推送消息对象
                if ("com.xiaomi.mipush.sdk.MiPushMessage".equals(value.getClass().getName())) {
                    try {
                        Class<?> cls = value.getClass();
                        // 读取 extra Map
                        Object extraObj = cls.getMethod("getExtra").invoke(value);
                        if (extraObj instanceof Map) {
                            Map<?, ?> extraMap = (Map<?, ?>) extraObj;
                            // Extra entries go into the top level of the payload, not under the
                            // bundle key, so a key that matches another extras key overwrites
                            // whichever of the two was put first.
                            for (Map.Entry<?, ?> entry : extraMap.entrySet()) {
                                if (entry.getKey() == null || entry.getValue() == null) continue;
                                map.put(entry.getKey().toString(), entry.getValue().toString());
                            }
                        }
                        // 读取常见远程消息字段
                        try {
                            Object title = cls.getMethod("getTitle").invoke(value);
                            if (title != null) map.put("title", title.toString());
                        } catch (NoSuchMethodException ignore) {}
                        try {
                            Object desc = cls.getMethod("getDescription").invoke(value);
                            if (desc != null) map.put("description", desc.toString());
                        } catch (NoSuchMethodException ignore) {}
                        try {
                            Object messageId = cls.getMethod("getMessageId").invoke(value);
                            if (messageId != null) map.put("messageId", messageId.toString());
                        } catch (NoSuchMethodException ignore) {}
                        try {
                            Object isNotified = cls.getMethod("isNotified").invoke(value);
                            if (isNotified instanceof Boolean) map.put("isNotified", isNotified);
                        } catch (NoSuchMethodException ignore) {}
                        try {
                            Object notifyId = cls.getMethod("getNotifyId").invoke(value);
                            if (notifyId instanceof Integer) map.put("notifyId", notifyId);
                        } catch (NoSuchMethodException ignore) {}
                    } catch (Throwable t) {
                        // Entries already copied from this message stay in the map; this key is
                        // added beside them, and a missing getExtra method also ends up here.
                        map.put("mi_push_message", value.toString());
                    }
                } else {
                    map.put(key, String.valueOf(value));
                }
            }
        }
        return map;
    }

    /**
     * Same conversion as sanitizeExtras without the push-message case, recursing once for each
     * level of Bundle nesting. Example: a long[] value goes through String.valueOf and becomes the
     * array's default toString, not its contents.
     */
    private HashMap<String, Object> bundleToMap(Bundle bundle) {
        HashMap<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) continue;
            if (value instanceof String || value instanceof Boolean || value instanceof Integer ||
                    value instanceof Long || value instanceof Double || value instanceof Float) {
                map.put(key, value);
            } else if (value instanceof Bundle) {
                map.put(key, bundleToMap((Bundle) value));
            } else {
                map.put(key, String.valueOf(value));
            }
        }
        return map;
    }

    /**
     * 读取 APK 的 META-INF/channel_* 文件中的 channel= 值
     */
    private String readMetaInfChannel() throws Exception {
        // Opens the installed APK file itself as a zip; the try-with-resources closes it on every
        // return path.
        String sourceDir = getApplicationInfo().sourceDir;
        try (ZipFile zipFile = new ZipFile(sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Entries are scanned in zip order, and the first name starting with this prefix
                // decides the result; later matching entries are never read, and the entry name is
                // not used as the value.
                if (name != null && name.startsWith("META-INF/channel_")) {
                    try (InputStream is = zipFile.getInputStream(entry);
                         InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
                         BufferedReader br = new BufferedReader(reader)) {
                        // Only the first line is read; an empty file gives null here and so
                        // returns "".
                        String line = br.readLine();
                        if (line == null) {
                            return "";
                        }
                        // Example: "channel=abc " returns "abc " untrimmed, while a line without
                        // the prefix such as " abc " returns "abc" trimmed.
                        if (line.startsWith("channel=")) {
                            return line.substring("channel=".length());
                        }
                        return line.trim();
                    }
                }
            }
            // Reached when no entry matches the prefix.
            return "";
        }
    }

    /**
     * 安装APK
     */
    private void installApk(String filePath, MethodChannel.Result result) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                result.error("FILE_NOT_FOUND", "APK文件不存在", null);
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces any existing flags, and the read grant added next lets the
            // installer open the content URI, which it could not read otherwise.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // 使用FileProvider来获取URI
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);

            // The APK MIME type routes the view intent to a package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // No resolveActivity check is made here, so a missing handler throws
            // ActivityNotFoundException, which the catch reports as INSTALL_ERROR. getUriForFile
            // also throws when the file lies outside the provider's configured paths.
            startActivity(intent);

            // Success means the installer screen was started, not that installation finished.
            result.success("安装启动成功");
        } catch (Exception e) {
            result.error("INSTALL_ERROR", "安装失败: " + e.getMessage(), null);
        }
    }

    /**
     * 获取设备标识符
     */
    private void getDeviceIdentifiers(MethodChannel.Result result) {
        // The result is answered only inside the OAID callback, so Dart waits until UMConfigure
        // calls it; only exceptions thrown synchronously by getOaid reach the catch below.
        try {
            // 获取OAID - 使用回调方式
            UMConfigure.getOaid(this, new OnGetOaidListener() {
                @Override
                public void onGetOaid(String oaid) {
                    // OAID获取成功的回调
                    String finalOaid = oaid;

                    // 获取Android ID
                    String androidId = Settings.Secure.getString(
                        getContentResolver(),
                        Settings.Secure.ANDROID_ID
                    );

                    // 创建返回结果
                    HashMap<String, String> map = new HashMap<>();
                    // Both values are put as received, null included; ANDROID_ID is read at
                    // callback time, not when Dart made the call.
                    map.put("oaid", finalOaid);
                    map.put("android_id", androidId);

                    result.success(map);
                }
            });

        } catch (Exception e) {
            result.error("DEVICE_ID_ERROR", "获取设备标识失败: " + e.getMessage(), null);
        }
    }

    /**
     * 尝试获取最佳IMEI（优先第一张卡）
     */
    private String tryGetBestImei() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (tm == null) return "";

            // Android 8.0+ 使用getImei(int slot)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 分别获取第一、二张卡的IMEI
                String imei0 = safeCall(() -> tm.getImei(0));
                String imei1 = safeCall(() -> tm.getImei(1));
                if (!isNullOrEmpty(imei0)) return imei0;
                if (!isNullOrEmpty(imei1)) return imei1;
            }

            // 降级到旧的getDeviceId()方法
            String id = safeCall(tm::getDeviceId);
            if (id != null) return id;
        } catch (Exception ignore) {}
        return "";
    }

    /**
     * 尝试获取最佳MEIDs（优先第一张卡）
     */
    private String tryGetBestMeid() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (tm == null) return "";

            // Android 8.0+ 使用getMeid(int slot)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 分别获取第一、二张卡的MEID
                String meid0 = safeCall(() -> tm.getMeid(0));
                String meid1 = safeCall(() -> tm.getMeid(1));
                if (!isNullOrEmpty(meid0)) return meid0;
                if (!isNullOrEmpty(meid1)) return meid1;
            }

            // 降级到旧的getDeviceId()方法（部分设备MEID也通过此方法返回）
            String id = safeCall(tm::getDeviceId);
            if (id != null) return id;
        } catch (Exception ignore) {}
        return "";
    }

    private static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static interface SupplierWithException<T> {
        T get() throws Exception;
    }

    /**
     * Any Exception from the supplier, including runtime ones such as SecurityException, becomes
     * null; Errors still propagate.
     */
    private static <T> T safeCall(SupplierWithException<T> supplier) {
        try {
            return supplier.get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 使用Intent方式安装APK
     */
    private void installApkWithIntent(String filePath, String packageName, MethodChannel.Result result) {
        // Unlike installApk, the FileProvider authority is built from the caller's packageName,
        // and the activity is resolved before it is started.
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                result.error("FILE_NOT_FOUND", "APK文件不存在", null);
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // 使用FileProvider获取URI
            Uri uri = FileProvider.getUriForFile(this, packageName + ".fileprovider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");

            // Checking for a handler first turns "no installer" into NO_APP instead of an
            // exception.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                result.success("安装启动成功");
            } else {
                result.error("NO_APP", "没有找到可以安装APK的应用", null);
            }
        } catch (Exception e) {
            result.error("INSTALL_ERROR", "安装失败: " + e.getMessage(), null);
        }
    }

    /**
     * 打开文件管理器
     */
    private void openFileManager(String filePath, MethodChannel.Result result) {
        // The URI's document ID is percent-encoded: "primary%3AAndroid%2Fdata%2F<pkg>%2Ffiles"
        // decodes to primary:Android/data/<pkg>/files in the external storage documents provider.
        try {
            // 方法1: 尝试打开系统文件管理器
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(
                Uri.parse("content://com.android.externalstorage.documents/document/primary%3AAndroid%2Fdata%2F" + getPackageName() + "%2Ffiles"),
                "resource/folder"
            );

            // Whether any activity matches depends on which apps on the device accept the
            // "resource/folder" type.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                result.success("文件管理器打开成功");
            } else {
                // 方法2: 尝试其他方式打开文件管理器
                Intent fileManagerIntent = new Intent(Intent.ACTION_VIEW);
                fileManagerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fileManagerIntent.setType("resource/folder");

                if (fileManagerIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(fileManagerIntent);
                    result.success("文件管理器打开成功");
                } else {
                    result.error("NO_APP", "没有找到文件管理器应用", null);
                }
            }
        } catch (Exception e) {
            result.error("OPEN_ERROR", "打开文件管理器失败: " + e.getMessage(), null);
        }
    }

    /**
     * 尝试启动指定包名的应用
     */
    private void launchApp(String packageName, MethodChannel.Result result) {
        try {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, which is reported as APP_NOT_FOUND.
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // NEW_TASK starts the other app in its own task instead of stacking it on this
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                result.success(true);
            } else {
                result.error("APP_NOT_FOUND", "应用未安装: " + packageName, null);
            }
        } catch (Exception e) {
            result.error("LAUNCH_ERROR", "启动应用失败: " + e.getMessage(), null);
        }
    }

    /**
     * 检查已安装的应用
     */
    private void checkInstalledApps(MethodChannel.Result result) {
        try {
            // Only these three fixed package names are checked; a package counts as installed only
            // if it has a launch intent, and the returned list keeps this order and may be empty.
            List<String> packages = new ArrayList<>();
            packages.add("com.tencent.mm");      // 微信
            packages.add("com.tencent.mobileqq"); // QQ
            packages.add("com.alibaba.android.rimet"); // 钉钉

            List<String> installed = new ArrayList<>();
            for (String pkg : packages) {
                // The per-package catch means one failed lookup drops only that package, not the
                // whole result.
                try {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
                    if (intent != null) {
                        installed.add(pkg);
                    }
                } catch (Exception e) {
                    // 查询异常，忽略该包
                }
            }
            result.success(installed);
        } catch (Exception e) {
            result.error("CHECK_ERROR", "检查已安装应用失败: " + e.getMessage(), null);
        }
    }

}
