/*
 * Shows a confirm dialog as an activity, styling each view from Intent extras and falling back to
 * resource colours, resource strings or built-in sizes when an extra is absent. It registers
 * itself with ConfirmDialogChannel at the end of onCreate and unregisters in onDestroy, so the
 * channel can reach it, for example to call setLoading, while it exists. The confirm button only
 * reports to the channel. Cancel, the back key and a barrier tap report cancellation through
 * cancel(), which then finishes the activity.
 */
package com.brivomex.qzc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 确认弹窗，由 {@link ConfirmDialogChannel} 启动，样式取自 Intent extras，缺省时使用自身默认值。
 *
 * 确认只上报 "confirmed"，弹窗保持打开（可显示 loading），由 Dart 侧关闭；取消上报 "cancelled" 并关闭。
 * 返回键仅在 requireActionToDismiss 为 false 时取消；点击外部还需 barrierDismissible 为 true。
 */
public class ConfirmDialogActivity extends Activity {

    private Button confirmButton;
    private Button cancelButton;
    private ProgressBar progressBar;
    /**
     * The confirm label as it stood after styling, kept so that setLoading(false) can put it back
     * after loading blanked it.
     */
    private CharSequence confirmText;
    private boolean barrierDismissible;
    private boolean requireActionToDismiss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_dialog);
        Intent intent = getIntent();

        // A missing extra gives the defaults: a barrier tap may dismiss (true), and an action is
        // not required (false).
        barrierDismissible = intent.getBooleanExtra("barrierDismissible", true);
        requireActionToDismiss = intent.getBooleanExtra("requireActionToDismiss", false);

        View card = findViewById(R.id.confirm_dialog_card);
        // Size extras are in dp and pass through dp(). The default corner of 12 at density 2.0
        // becomes 24 px.
        card.setBackground(roundRect(color(intent, "backgroundColorHex", R.color.confirm_dialog_background),
                dp(intent.getIntExtra("cornerRadiusDp", 12))));
        // This cast needs the card's parent to hand out MarginLayoutParams; a parent that does not
        // throws ClassCastException here.
        ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
        int horizontalMargin = dp(intent.getIntExtra("horizontalMarginDp", 32));
        cardParams.leftMargin = horizontalMargin;
        cardParams.rightMargin = horizontalMargin;

        TextView title = findViewById(R.id.confirm_dialog_title);
        String titleText = intent.getStringExtra("title");
        title.setText(titleText);
        // A null or empty title is set to GONE so it takes no space in the card.
        title.setVisibility(titleText == null || titleText.isEmpty() ? View.GONE : View.VISIBLE);
        title.setTextColor(color(intent, "titleColorHex", R.color.confirm_dialog_title));
        // Text sizes go to setTextSize as sp, which scales them itself, so they are not passed
        // through dp().
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, intent.getIntExtra("titleTextSizeSp", 18));
        setBottomMargin(title, intent.getIntExtra("titleBottomMarginDp", 12));

        TextView message = findViewById(R.id.confirm_dialog_message);
        message.setText(intent.getStringExtra("message"));
        message.setTextColor(color(intent, "contentColorHex", R.color.confirm_dialog_content));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, intent.getIntExtra("contentTextSizeSp", 15));
        setBottomMargin(message, intent.getIntExtra("contentBottomMarginDp", 0));

        View buttons = findViewById(R.id.confirm_dialog_buttons);
        ((ViewGroup.MarginLayoutParams) buttons.getLayoutParams()).topMargin =
                dp(intent.getIntExtra("buttonsTopMarginDp", 24));

        // Height and radius are worked out once and shared by both buttons.
        int buttonHeight = dp(intent.getIntExtra("buttonHeightDp", 44));
        float buttonRadius = dp(intent.getIntExtra("buttonCornerRadiusDp", 8));

        cancelButton = findViewById(R.id.confirm_dialog_cancel);
        styleButton(cancelButton, intent, "cancelText", R.string.confirm_dialog_cancel,
                color(intent, "cancelColorHex", R.color.confirm_dialog_cancel),
                color(intent, "cancelTextColorHex", R.color.confirm_dialog_cancel_text),
                intent.getIntExtra("cancelTextSizeSp", 16), buttonHeight, buttonRadius);
        // Cancel is hidden only when showCancel is explicitly false. Its click listener is still
        // attached.
        if (!intent.getBooleanExtra("showCancel", true)) {
            cancelButton.setVisibility(View.GONE);
        }
        cancelButton.setOnClickListener(v -> cancel());

        confirmButton = findViewById(R.id.confirm_dialog_confirm);
        styleButton(confirmButton, intent, "confirmText", R.string.confirm_dialog_confirm,
                color(intent, "confirmColorHex", R.color.confirm_dialog_confirm),
                color(intent, "confirmTextColorHex", R.color.confirm_dialog_confirm_text),
                intent.getIntExtra("confirmTextSizeSp", 16), buttonHeight, buttonRadius);
        // Read after styleButton, so it holds the text extra or the default string, whichever was
        // applied.
        confirmText = confirmButton.getText();
        // Confirm does not finish the activity; it stays open until the Dart side closes it.
        confirmButton.setOnClickListener(v -> ConfirmDialogChannel.deliverConfirmed());

        progressBar = findViewById(R.id.confirm_dialog_progress);

        findViewById(R.id.confirm_dialog_barrier).setOnClickListener(v -> {
            // requireActionToDismiss wins over barrierDismissible: with it true, a barrier tap
            // does nothing even when barrierDismissible is true.
            if (barrierDismissible && !requireActionToDismiss) {
                cancel();
            }
        });

        // Attaching comes last, after every view field is assigned, so a setLoading call arriving
        // through the channel finds non-null views.
        ConfirmDialogChannel.attachActivity(this);
    }

    @Override
    public void onBackPressed() {
        // With requireActionToDismiss true the back key is swallowed, because super.onBackPressed
        // is never called.
        if (!requireActionToDismiss) {
            cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching first means the channel stops handing out this activity once it is being torn
        // down.
        ConfirmDialogChannel.detachActivity(this);
        super.onDestroy();
    }

    /** 确认按钮显示进度并禁用两个按钮，避免重复提交。 */
    void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The label is blanked so the progress bar shows in its place; passing false restores the
        // saved label.
        confirmButton.setText(loading ? "" : confirmText);
        confirmButton.setEnabled(!loading);
        cancelButton.setEnabled(!loading);
    }

    private void cancel() {
        // The cancellation is reported before finish(), so the channel hears of it while this
        // activity is still attached.
        ConfirmDialogChannel.deliverCancelled();
        finish();
    }

    private void styleButton(Button button, Intent intent, String textKey, int defaultText, int background,
                             int textColor, int textSizeSp, int height, float radius) {
        String text = intent.getStringExtra(textKey);
        // With no text extra, the button falls back to the given string resource.
        button.setText(text != null ? text : getString(defaultText));
        button.setBackground(roundRect(background, radius));
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        button.setAllCaps(false);
        // The height is set on the layout params during onCreate, so it applies at the first
        // layout pass without a requestLayout.
        button.getLayoutParams().height = height;
    }

    /** 颜色为 "#RRGGBB"、"#AARRGGBB"，可省略 "#"；无法解析时使用默认颜色。 */
    private int color(Intent intent, String key, int defaultColor) {
        String hex = intent.getStringExtra(key);
        if (hex != null) {
            try {
                // A bare value gets a leading "#", so "ff0000" is parsed as "#ff0000". An
                // unparseable string throws IllegalArgumentException, which is caught so the
                // default is used.
                return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Reached both when the extra is absent and when it failed to parse.
        return getResources().getColor(defaultColor);
    }

    private static GradientDrawable roundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private void setBottomMargin(View view, int marginDp) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = dp(marginDp);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 15 dp at density 2.625 is 39.375, which becomes 39 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
