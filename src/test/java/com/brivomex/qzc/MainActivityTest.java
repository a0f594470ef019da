/*
 * Checks the native ends of the app's Flutter channels through the harness. These cover the
 * notification channel made at start, app_installer handing an APK to an installer or opening a
 * file manager, and app_launcher starting or listing apps. They also cover device identifiers, the
 * channel name read from an APK entry, and push-click extras forwarded to Dart. Robolectric's
 * package manager resolves only what a test registers, so addActivity installs activities with
 * matching filters before a call is expected to succeed. Started intents are read back from the
 * application's shadow.
 */
package com.brivomex.qzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;

import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The MIME type that both install calls are expected to set on their view intent.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartCreatesNotificationChannel() {
        // Building the harness starts the app, which is expected to register the notification
        // channel.
        new AppHarness();
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("SMJTD");
        assertNotNull(channel);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
    }

    /** One test: FileProvider keeps its roots in a static cache, from the first app that asks. */
    @Test
    public void installersStartInstallIntentWithFileProviderUri() throws Exception {
        AppHarness harness = new AppHarness();
        File apk = new File(app.getFilesDir(), "update.apk");
        assertTrue(apk.createNewFile());

        // The file must already exist; a missing one answers FILE_NOT_FOUND, as the next test
        // shows.
        AppHarness.Reply reply = harness.call("app_installer", "installApk", AppHarness.args("filePath", apk.getPath()));

        assertEquals("安装启动成功", reply.value);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(APK_TYPE, started.getType());
        // The file is mapped through a FileProvider authority built on the app id, with files/ for
        // getFilesDir(); the cache file below gets cache/ the same way.
        assertEquals("content://com.brivomex.qzc.fileprovider/files/update.apk", started.getData().toString());
        // Without this read grant the receiving installer couldn't open the content URI.
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        File cached = new File(app.getCacheDir(), "new.apk");
        assertTrue(cached.createNewFile());
        Map<String, Object> args = AppHarness.args("filePath", cached.getPath(), "packageName", "com.brivomex.qzc");
        // No activity can view APKs yet, so installApkWithIntent answers NO_APP.
        assertEquals("NO_APP", harness.call("app_installer", "installApkWithIntent", args).errorCode);

        // Registering a viewer for the APK type lets the same call resolve and start.
        addActivity("com.android.packageinstaller", Intent.ACTION_VIEW, null, APK_TYPE);
        assertEquals("安装启动成功", harness.call("app_installer", "installApkWithIntent", args).value);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals("content://com.brivomex.qzc.fileprovider/cache/new.apk", started.getData().toString());
    }

    @Test
    public void installerRefusesMissingFileAndArguments() {
        AppHarness harness = new AppHarness();
        String missing = new File(app.getFilesDir(), "none.apk").getPath();
        assertEquals("FILE_NOT_FOUND",
                harness.call("app_installer", "installApk", AppHarness.args("filePath", missing)).errorCode);
        // A missing filePath, or a missing packageName for installApkWithIntent, gives
        // INVALID_ARGUMENT. The second case gets that code although its file is missing too.
        assertEquals("INVALID_ARGUMENT", harness.call("app_installer", "installApk", AppHarness.args()).errorCode);
        assertEquals("INVALID_ARGUMENT", harness.call("app_installer", "installApkWithIntent",
                AppHarness.args("filePath", missing)).errorCode);
        assertTrue(harness.call("app_installer", "uninstall", null).notImplemented);
    }

    @Test
    public void openFileManagerNeedsAFileManager() {
        AppHarness harness = new AppHarness();
        Map<String, Object> args = AppHarness.args("filePath", "/sdcard/x.apk");
        // The path need not exist; the outcome turns on whether any activity handles a
        // resource/folder view intent.
        assertEquals("NO_APP", harness.call("app_installer", "openFileManager", args).errorCode);

        addActivity("com.android.documentsui", Intent.ACTION_VIEW, null, "resource/folder");
        assertEquals("文件管理器打开成功", harness.call("app_installer", "openFileManager", args).value);
        assertEquals("resource/folder", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void launchAppStartsInstalledAppsOnly() {
        AppHarness harness = new AppHarness();
        // An activity with MAIN and LAUNCHER is what makes the package launchable here.
        addActivity("com.tencent.mm", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);

        // Success answers Boolean true and starts a component of the asked package, while an
        // unregistered package gives APP_NOT_FOUND.
        assertEquals(true, harness.call("app_launcher", "launchApp", AppHarness.args("packageName", "com.tencent.mm")).value);
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("APP_NOT_FOUND",
                harness.call("app_launcher", "launchApp", AppHarness.args("packageName", "com.tencent.mobileqq")).errorCode);
        assertEquals("INVALID_ARGUMENT", harness.call("app_launcher", "launchApp", AppHarness.args()).errorCode);
    }

    @Test
    public void checkInstalledAppsListsInstalledOnes() {
        AppHarness harness = new AppHarness();
        addActivity("com.tencent.mm", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        addActivity("com.alibaba.android.rimet", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);

        // List equality checks order and length, so the answer must hold exactly these two in this
        // order.
        assertEquals(Arrays.asList("com.tencent.mm", "com.alibaba.android.rimet"),
                harness.call("app_launcher", "checkInstalledApps", null).value);
    }

    @Test
    public void deviceIdentifiersAnswerOaidAndAndroidId() throws Exception {
        // Set before the call so the answer carries this known value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        AppHarness harness = new AppHarness();

        AppHarness.Reply reply = harness.call("device_identifier", "getDeviceIdentifiers", null);
        // The answer may come later, so the loop idles the main looper in 50 ms steps for up to
        // 400 tries, about 20 seconds.
        for (int i = 0; i < 400 && !reply.answered; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        Map<?, ?> ids = (Map<?, ?>) reply.value;
        // Only the presence of the oaid key is checked, not its value.
        assertTrue(ids.containsKey("oaid"));
        assertEquals("a1b2c3", ids.get("android_id"));
    }

    @Test
    public void metaInfChannelIsReadFromTheApk() throws Exception {
        AppHarness harness = new AppHarness();
        File apk = new File(app.getCacheDir(), "base.apk");
        // Builds a minimal zip with an empty classes.dex and one META-INF entry. The expected
        // channel appears in both the entry name and its content.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("META-INF/channel_huawei"));
            zip.write("channel=huawei\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        // Pointing sourceDir at this zip makes the app read it as its own APK.
        harness.activity.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("huawei", harness.call("channel_info", "getMetaInfChannel", null).value);

        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
        }
        // Without the META-INF entry the answer is an empty string, not an error.
        assertEquals("", harness.call("channel_info", "getMetaInfChannel", null).value);
    }

    @Test
    public void pushClickExtrasReachDartAsSanitizedMaps() {
        // The extras mix a string, a nested Bundle and a string list to check how each becomes a
        // channel value.
        Bundle nested = new Bundle();
        nested.putInt("badge", 3);
        Intent launch = new Intent(app, MainActivity.class)
                .putExtra("sessionId", "u100")
                .putExtra("nim", nested)
                .putExtra("ids", new ArrayList<>(Arrays.asList("a", "b")));
        AppHarness harness = new AppHarness(launch);
        List<MethodCall> calls = new ArrayList<>();
        // The launch intent's call is seen once the handler is set, so it arrives no later than
        // this registration.
        harness.dart().setDartHandler("com.netease.yunxin.app.flutter.im/channel", (call, result) -> calls.add(call));

        assertEquals(1, calls.size());
        assertEquals("notifyAndroidPushClick", calls.get(0).method);
        Map<?, ?> payload = (Map<?, ?>) calls.get(0).arguments;
        assertEquals("u100", payload.get("sessionId"));
        assertEquals(3, ((Map<?, ?>) payload.get("nim")).get("badge"));
        // The list arrives as its toString text; the bundle above arrived as a map.
        assertEquals("[a, b]", payload.get("ids"));

        // A new intent to the running activity sends its extras as a second call.
        harness.controller.newIntent(new Intent(app, MainActivity.class).putExtra("sessionId", "u200"));
        assertEquals(2, calls.size());
        assertEquals("u200", ((Map<?, ?>) calls.get(1).arguments).get("sessionId"));

        // An intent with no extras sends nothing.
        harness.controller.newIntent(new Intent(app, MainActivity.class));
        assertEquals(2, calls.size());
    }

    /**
     * Registers an activity named packageName.Main with one filter. Without a category the filter
     * gets CATEGORY_DEFAULT, which implicit startActivity intents need to match, and a MIME type
     * is added only when given.
     */
    private void addActivity(String packageName, String action, String category, String mimeType) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        if (category != null) {
            filter.addCategory(category);
        } else {
            filter.addCategory(Intent.CATEGORY_DEFAULT);
        }
        if (mimeType != null) {
            try {
                filter.addDataType(mimeType);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                // A malformed type is a mistake in the test itself, so the test fails at once.
                throw new AssertionError(e);
            }
        }
        pm.addIntentFilterForActivity(component, filter);
    }
}
