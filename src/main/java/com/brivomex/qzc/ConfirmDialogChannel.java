/*
 * Connects a Flutter MethodChannel to a native confirmation screen. A "showConfirmDialog" call
 * copies its arguments into an Intent, starts ConfirmDialogActivity from the most recently resumed
 * Activity, and holds the call's Result until deliverConfirmed or deliverCancelled answers it with
 * a string. The dialog screen registers itself through attachActivity and detachActivity, so later
 * "setConfirmLoading" and "dismissConfirmDialog" calls can reach it on its UI thread. All state is
 * kept in static fields, so every engine that calls register shares it.
 */
package com.brivomex.qzc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;

/**
 * 通用确认弹窗 MethodChannel
 *
 * Activity 生命周期：应用 application 注册 ActivityLifecycleCallbacks，
 * 跟踪最顶层 resumed 的 Activity，用于启动确认弹窗。
 */
public class ConfirmDialogChannel {

    /**
     * The Dart side must open its MethodChannel with exactly this name, or its calls reach no
     * handler here.
     */
    private static final String CHANNEL_NAME = "native_confirm_dialog";

    /** 当前最顶层可见 Activity（通过 lifecycle callbacks 跟踪） */
    @Nullable
    private static WeakReference<Activity> topActivityRef = null;

    /** 当前正在显示的确认弹窗实例 */
    @Nullable
    private static WeakReference<ConfirmDialogActivity> currentDialogActivity = null;

    /** 待返回的 MethodChannel 结果 */
    @Nullable
    private static MethodChannel.Result pendingResult = null;

    /**
     * Call this once per engine before Dart uses the channel. Besides installing the call handler,
     * it adds a lifecycle callback to the application, and each further call adds another one.
     */
    public static void register(@NonNull FlutterEngine engine, @NonNull Activity activity) {
        DartExecutor dartExecutor = engine.getDartExecutor();
        BinaryMessenger messenger = dartExecutor.getBinaryMessenger();

        MethodChannel channel = new MethodChannel(messenger, CHANNEL_NAME);

        // Dismiss and setConfirmLoading are answered at once, while showConfirmDialog is answered
        // only later, when the dialog reports a choice.
        channel.setMethodCallHandler((call, result) -> {
            String method = call.method;

            switch (method) {
                case "showConfirmDialog": {
                    // call.argument returns null for a missing key. The standard codec decodes
                    // Dart ints that fit in 32 bits as Integer, which is why the sizes are read as
                    // Integer.
                    String title = call.argument("title");
                    String message = call.argument("message");
                    String cancelText = call.argument("cancelText");
                    String confirmText = call.argument("confirmText");
                    String cancelColorHex = call.argument("cancelColorHex");
                    String confirmColorHex = call.argument("confirmColorHex");
                    String cancelTextColorHex = call.argument("cancelTextColorHex");
                    String confirmTextColorHex = call.argument("confirmTextColorHex");
                    String titleColorHex = call.argument("titleColorHex");
                    String contentColorHex = call.argument("contentColorHex");
                    String backgroundColorHex = call.argument("backgroundColorHex");
                    Integer cornerRadiusDp = call.argument("cornerRadiusDp");
                    Integer buttonCornerRadiusDp = call.argument("buttonCornerRadiusDp");
                    Integer buttonHeightDp = call.argument("buttonHeightDp");
                    Integer titleTextSizeSp = call.argument("titleTextSizeSp");
                    Integer contentTextSizeSp = call.argument("contentTextSizeSp");
                    Integer cancelTextSizeSp = call.argument("cancelTextSizeSp");
                    Integer confirmTextSizeSp = call.argument("confirmTextSizeSp");
                    Integer titleBottomMarginDp = call.argument("titleBottomMarginDp");
                    Integer contentBottomMarginDp = call.argument("contentBottomMarginDp");
                    Integer buttonsTopMarginDp = call.argument("buttonsTopMarginDp");
                    Integer horizontalMarginDp = call.argument("horizontalMarginDp");
                    Boolean showCancel = call.argument("showCancel");
                    Boolean barrierDismissible = call.argument("barrierDismissible");
                    Boolean requireActionToDismiss = call.argument("requireActionToDismiss");

                    // 优先使用通过 lifecycle callbacks 跟踪的最顶层 Activity，
                    // fallback 到注册时捕获的 Activity
                    Activity actToUse = getTopActivityOr(activity);

                    // Title, message and both button labels are always put, even when null. Every
                    // other key is added only when Dart sent it, so an omitted option stays absent
                    // from the extras instead of being stored as null.
                    Intent intent = new Intent(actToUse, ConfirmDialogActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("message", message);
                    intent.putExtra("cancelText", cancelText);
                    intent.putExtra("confirmText", confirmText);
                    if (cancelColorHex != null) intent.putExtra("cancelColorHex", cancelColorHex);
                    if (confirmColorHex != null) intent.putExtra("confirmColorHex", confirmColorHex);
                    if (cancelTextColorHex != null) intent.putExtra("cancelTextColorHex", cancelTextColorHex);
                    if (confirmTextColorHex != null) intent.putExtra("confirmTextColorHex", confirmTextColorHex);
                    if (titleColorHex != null) intent.putExtra("titleColorHex", titleColorHex);
                    if (contentColorHex != null) intent.putExtra("contentColorHex", contentColorHex);
                    if (backgroundColorHex != null) intent.putExtra("backgroundColorHex", backgroundColorHex);
                    if (cornerRadiusDp != null) intent.putExtra("cornerRadiusDp", cornerRadiusDp);
                    if (buttonCornerRadiusDp != null) intent.putExtra("buttonCornerRadiusDp", buttonCornerRadiusDp);
                    if (buttonHeightDp != null) intent.putExtra("buttonHeightDp", buttonHeightDp);
                    if (titleTextSizeSp != null) intent.putExtra("titleTextSizeSp", titleTextSizeSp);
                    if (contentTextSizeSp != null) intent.putExtra("contentTextSizeSp", contentTextSizeSp);
                    if (cancelTextSizeSp != null) intent.putExtra("cancelTextSizeSp", cancelTextSizeSp);
                    if (confirmTextSizeSp != null) intent.putExtra("confirmTextSizeSp", confirmTextSizeSp);
                    if (titleBottomMarginDp != null) intent.putExtra("titleBottomMarginDp", titleBottomMarginDp);
                    if (contentBottomMarginDp != null) intent.putExtra("contentBottomMarginDp", contentBottomMarginDp);
                    if (buttonsTopMarginDp != null) intent.putExtra("buttonsTopMarginDp", buttonsTopMarginDp);
                    if (horizontalMarginDp != null) intent.putExtra("horizontalMarginDp", horizontalMarginDp);
                    if (showCancel != null) intent.putExtra("showCancel", showCancel);
                    if (barrierDismissible != null) intent.putExtra("barrierDismissible", barrierDismissible);
                    if (requireActionToDismiss != null) intent.putExtra("requireActionToDismiss", requireActionToDismiss);

                    // Starting from an Activity opens the dialog in that Activity's task.
                    if (actToUse != null) {
                        actToUse.startActivity(intent);
                    } else {
                        // The application context has no task of its own, so Android requires
                        // FLAG_ACTIVITY_NEW_TASK to start an Activity from it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.getApplicationContext().startActivity(intent);
                    }

                    // The call is left unanswered here. The stored Result is completed later by
                    // deliverConfirmed or deliverCancelled, or dropped by dismissConfirmDialog.
                    pendingResult = result;
                    break;
                }
                case "dismissConfirmDialog": {
                    // This succeeds with null even when no dialog is attached, because
                    // dismissConfirmDialog does nothing in that case.
                    dismissConfirmDialog();
                    result.success(null);
                    break;
                }
                case "setConfirmLoading": {
                    Boolean show = call.argument("show");
                    // A missing or null "show" argument counts as false and turns loading off.
                    setConfirmLoading(show != null && show);
                    result.success(null);
                    break;
                }
                default:
                    // Flutter reports an unknown method name to Dart as a missing implementation.
                    result.notImplemented();
                    break;
            }
        });

        // 跟踪最顶层 resumed 的 Activity
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {}
            @Override public void onActivityStarted(@NonNull Activity activity) {}
            // Each resume replaces the reference, so it always points to the latest resumed
            // Activity of the application, including the dialog screen itself while that screen is
            // in front.
            @Override public void onActivityResumed(@NonNull Activity activity) {
                topActivityRef = new WeakReference<>(activity);
            }
            @Override public void onActivityPaused(@NonNull Activity activity) {}
            @Override public void onActivityStopped(@NonNull Activity activity) {}
            @Override public void onActivitySaveInstanceState(@NonNull Activity activity, Bundle bundle) {}
            // The reference is cleared only when the destroyed Activity is the tracked one. For
            // example, if A resumes and then B resumes, destroying A keeps B tracked.
            @Override public void onActivityDestroyed(@NonNull Activity activity) {
                Activity top = getTopActivity();
                if (top == activity) {
                    topActivityRef = null;
                }
            }
        });
    }

    @NonNull
    private static Activity getTopActivityOr(@NonNull Activity fallback) {
        // Uses the tracked Activity, or the Activity given to register when nothing is tracked or
        // the tracked one was garbage-collected.
        Activity top = getTopActivity();
        return top != null ? top : fallback;
    }

    @Nullable
    private static Activity getTopActivity() {
        // Returns null both before any resume and after the weakly held Activity has been
        // collected.
        return topActivityRef != null ? topActivityRef.get() : null;
    }

    static void attachActivity(@Nullable ConfirmDialogActivity activity) {
        // Replaces any earlier reference. Because the reference is weak, a dialog that is
        // collected without detaching simply reads back as null later.
        currentDialogActivity = new WeakReference<>(activity);
    }

    static void detachActivity(@Nullable ConfirmDialogActivity activity) {
        // The identity check stops an older dialog that is finishing from clearing a newer one.
        // For example, attach(X), attach(Y), then detach(X) leaves Y reachable.
        if (currentDialogActivity != null && currentDialogActivity.get() == activity) {
            currentDialogActivity = null;
        }
    }

    private static void setConfirmLoading(boolean show) {
        ConfirmDialogActivity dialog = currentDialogActivity != null ? currentDialogActivity.get() : null;
        if (dialog != null) {
            final ConfirmDialogActivity d = dialog;
            // runOnUiThread runs the action at once when it is already on the UI thread and
            // otherwise posts it, so view changes always happen on the dialog's UI thread.
            d.runOnUiThread(() -> d.setLoading(show));
        }
    }

    private static void dismissConfirmDialog() {
        ConfirmDialogActivity dialog = currentDialogActivity != null ? currentDialogActivity.get() : null;
        if (dialog != null) {
            // finish is posted to the dialog's UI thread, but pendingResult is cleared right away
            // below. A cancel reported while the dialog closes therefore sends nothing to Dart.
            dialog.runOnUiThread(dialog::finish);
        }
        // Cleared even when no dialog was attached, so an unanswered show call is dropped without
        // an answer.
        pendingResult = null;
    }

    /**
     * Reports "confirmed" once and clears the result, so the dialog can stay open (for
     * example while setConfirmLoading shows progress) and a later confirm or cancel sends
     * nothing.
     */
    static void deliverConfirmed() {
        // With no pending result, for example after a dismiss or an earlier answer, nothing is
        // sent.
        if (pendingResult != null) {
            pendingResult.success("confirmed");
        }
        pendingResult = null;
    }

    /**
     * This is the counterpart of deliverConfirmed. Dart receives "cancelled" only if no answer was
     * sent before, and the pending result is cleared either way.
     */
    static void deliverCancelled() {
        if (pendingResult != null) {
            pendingResult.success("cancelled");
        }
        pendingResult = null;
    }
}
