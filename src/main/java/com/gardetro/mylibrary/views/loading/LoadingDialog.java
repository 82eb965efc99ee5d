/*
 * Builds its whole view in code in the constructor: a vertical, centred panel holding a progress
 * spinner and a message label. It then makes the window itself transparent so only the rounded
 * panel shows. setMessage only changes the label's text.
 */
package com.gardetro.mylibrary.views.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardetro.mylibrary.util.DisplayUtils;

/**
 * A small modal dialog: a spinner above a message, on a rounded dark panel. It is cancelable by
 * BACK unless setCancelable(false), but never by a touch outside.
 */
public class LoadingDialog extends Dialog {

    private TextView messageText;

    public LoadingDialog(Context context) {
        super(context);
        // The title feature has to be removed before setContentView adds content, or the window
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = DisplayUtils.dp2px(context, 20);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        panel.setMinimumWidth(DisplayUtils.dp2px(context, 120));
        // A mostly opaque black fill with 8dp corners draws the dark panel itself.
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DisplayUtils.dp2px(context, 8));
        panel.setBackground(background);

        panel.addView(new ProgressBar(context));
        messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        messageText.setTextSize(14);
        // Half the panel padding, 10dp, separates the message from the spinner.
        messageText.setPadding(0, padding / 2, 0, 0);
        panel.addView(messageText);

        setContentView(panel);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }
}
