/*
 * Holds one message category's title, icon resource and type names, and renders the types in the
 * bracketed, comma-joined form that its readers parse.
 */
package com.melrelor.cloudpublishapp.modules.message;

import android.text.TextUtils;

/**
 * One row of the Messages tab: a title, an icon and the message types it gathers. getMsgTypes()
 * is the one format both MessageManager (joined with "|" for getNewMessagesByType) and
 * MessageCategoryActivity (its first and last character stripped for getUserMessages) read:
 * the types joined with "," inside brackets, e.g. "[update_paper,programme_invalid]".
 */
public class MessageCategory {

    private String title;
    private int iconRes;
    private String[] types;

    public MessageCategory(String title, int iconRes, String[] types) {
        this.title = title;
        this.iconRes = iconRes;
        this.types = types;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * With no types the result is "[]", which is an empty string once its first and last
     * characters are stripped.
     */
    public String getMsgTypes() {
        return "[" + TextUtils.join(",", types) + "]";
    }
}
