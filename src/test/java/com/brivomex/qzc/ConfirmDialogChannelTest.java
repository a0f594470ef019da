/*
 * Drives the confirm-dialog method channel as Dart would and checks the activity it opens. Each
 * test sends showConfirmDialog with a reply object, builds the started dialog activity from its
 * intent, then clicks its views or sends follow-up channel calls. The dialog answers on that
 * reply, so its value records confirm or cancel. setConfirmLoading and dismissConfirmDialog act on
 * the dialog already shown.
 */
package com.brivomex.qzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogChannelTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own harness and handlers.
     */
    private final AppHarness harness = new AppHarness();

    /**
     * The reply stays pending until the dialog answers. The show call is expected to start the
     * dialog activity, so the started intent is rebuilt as a live activity, and setup() takes it
     * through create, start and resume.
     */
    private ConfirmDialogActivity show(AppHarness.Reply reply, Map<String, Object> args) {
        harness.dart().dartCall("native_confirm_dialog",
                new io.flutter.plugin.common.MethodCall("showConfirmDialog", args), reply);
        // getNextStartedActivity removes the intent from the queue, so each show reads its own
        // launch. If nothing was started it returns null and the next line fails.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfirmDialogActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ConfirmDialogActivity.class, started).setup().get();
    }

    @Test
    public void dialogIsStyledByArgumentsAndConfirms() {
        AppHarness.Reply reply = new AppHarness.Reply();
        // #FF0000 is expected to reach the confirm button as Color.RED.
        ConfirmDialogActivity dialog = show(reply, AppHarness.args(
                "title", "升级", "message", "发现新版本", "confirmText", "立即升级",
                "confirmTextColorHex", "#FF0000", "titleTextSizeSp", 20));

        assertEquals("升级", ((TextView) dialog.findViewById(R.id.confirm_dialog_title)).getText().toString());
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.confirm_dialog_message)).getText().toString());
        Button confirm = dialog.findViewById(R.id.confirm_dialog_confirm);
        assertEquals("立即升级", confirm.getText().toString());
        assertEquals(Color.RED, confirm.getCurrentTextColor());
        Button cancel = dialog.findViewById(R.id.confirm_dialog_cancel);
        // No cancel text was sent, so the button keeps a default label, and with no showCancel
        // flag it stays visible.
        assertEquals("取消", cancel.getText().toString());
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertFalse(reply.answered);

        // Confirming answers the reply but leaves the dialog open, so Dart can show progress and
        // close it later.
        confirm.performClick();
        assertEquals("confirmed", reply.value);
        assertFalse(dialog.isFinishing());

        // With show true the spinner appears and confirm is disabled against a second press.
        harness.call("native_confirm_dialog", "setConfirmLoading", AppHarness.args("show", true));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.confirm_dialog_progress).getVisibility());
        assertFalse(confirm.isEnabled());

        // dismissConfirmDialog answers its own call and finishes the open dialog.
        assertTrue(harness.call("native_confirm_dialog", "dismissConfirmDialog", null).answered);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void cancelAnswersCancelledAndCloses() {
        AppHarness.Reply reply = new AppHarness.Reply();
        ConfirmDialogActivity dialog = show(reply, AppHarness.args("title", "t"));
        // Unlike confirm, cancel both answers and finishes.
        dialog.findViewById(R.id.confirm_dialog_cancel).performClick();
        assertEquals("cancelled", reply.value);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aCancelAfterConfirmAnswersNothingMore() {
        AppHarness.Reply reply = new AppHarness.Reply();
        ConfirmDialogActivity dialog = show(reply, AppHarness.args("title", "t"));
        // The reply is answered once, so the later cancel leaves "confirmed" in place.
        dialog.findViewById(R.id.confirm_dialog_confirm).performClick();
        dialog.findViewById(R.id.confirm_dialog_cancel).performClick();
        assertEquals("confirmed", reply.value);
    }

    @Test
    public void backAndBarrierCancelOnlyWhereFlagsAllow() {
        AppHarness.Reply locked = new AppHarness.Reply();
        // showCancel false hides cancel, and requireActionToDismiss true makes neither back nor a
        // barrier tap answer or close the dialog.
        ConfirmDialogActivity dialog = show(locked, AppHarness.args(
                "showCancel", false, "requireActionToDismiss", true));
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_dialog_cancel).getVisibility());
        dialog.onBackPressed();
        dialog.findViewById(R.id.confirm_dialog_barrier).performClick();
        assertFalse(locked.answered);
        assertFalse(dialog.isFinishing());

        AppHarness.Reply noBarrier = new AppHarness.Reply();
        // With barrierDismissible false only the barrier tap is ignored; back still cancels.
        dialog = show(noBarrier, AppHarness.args("barrierDismissible", false));
        dialog.findViewById(R.id.confirm_dialog_barrier).performClick();
        assertFalse(noBarrier.answered);
        dialog.onBackPressed();
        assertEquals("cancelled", noBarrier.value);

        AppHarness.Reply open = new AppHarness.Reply();
        dialog = show(open, AppHarness.args());
        dialog.findViewById(R.id.confirm_dialog_barrier).performClick();
        assertEquals("cancelled", open.value);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // Unknown methods are answered as not implemented, not as errors.
        assertTrue(harness.call("native_confirm_dialog", "toast", null).notImplemented);
    }
}
