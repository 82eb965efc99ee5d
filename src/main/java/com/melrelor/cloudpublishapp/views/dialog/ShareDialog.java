/*
 * Offers three share actions for a history entry in a bottom-anchored dialog: send to a WeChat
 * friend, post to WeChat Moments, or copy a link. setShareData stores the entry id, program name
 * and listener. Each button closes the dialog first and then passes the stored values to the
 * listener, if one is set.
 */
package com.melrelor.cloudpublishapp.views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;

public class ShareDialog extends DialogFragment {
    private MaterialRippleLayout wxFriendLayout;
    private MaterialRippleLayout wxMomentsLayout;
    private MaterialRippleLayout copyLinkLayout;

    private ShareListener listener;
    /**
     * Both values come only from setShareData; if it was never called, the listener receives
     * nulls.
     */
    private Long historyId;
    private String programName;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomFragmentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_statics_share);
        // Tapping outside closes the dialog without any callback.
        dialog.setCanceledOnTouchOutside(true);

        wxFriendLayout = dialog.findViewById(R.id.mrl_share_wxfriend);
        wxMomentsLayout = dialog.findViewById(R.id.mrl_share_wxquan);
        copyLinkLayout = dialog.findViewById(R.id.mrl_share_copylink);

        wxFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
                if (listener != null) {
                    listener.onWeChatFriendShare(historyId, programName);
                }
            }
        });
        wxMomentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
                if (listener != null) {
                    listener.onWeChatMomentsShare(historyId, programName);
                }
            }
        });
        copyLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
                if (listener != null) {
                    // Copying a link passes only the history id.
                    listener.onCopyLink(historyId);
                }
            }
        });

        // Same bottom, full-width placement as HistoryProgramDialog and StatisticsGroupDialog.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        return dialog;
    }

    /**
     * Chainable; call it before showing so the button handlers have an entry to share.
     */
    public ShareDialog setShareData(Long historyId, String programName, ShareListener listener) {
        this.listener = listener;
        this.historyId = historyId;
        this.programName = programName;
        return this;
    }

    /**
     * Every callback gets the history id; copy-link is the only one without the program name.
     */
    public interface ShareListener {
        void onWeChatFriendShare(Long historyId, String programName);

        void onWeChatMomentsShare(Long historyId, String programName);

        void onCopyLink(Long historyId);
    }
}
