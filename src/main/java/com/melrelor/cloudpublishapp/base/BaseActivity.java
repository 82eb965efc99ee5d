/*
 * Extends the library base activity with shared screen setup and dialogs. When a subclass calls
 * setContentView, views are bound, the toolbar and loading layout are wired up if the layout has
 * their ids, and exitCallback is registered for APPStatus so the activity finishes when an exit
 * status arrives. Confirm dialogs reuse one AlertDialog, and input dialogs reuse another that
 * holds a single EditText; each call resets the title, buttons and text before showing. A result
 * for the permission request code either installs the last downloaded APK or shows a failure
 * toast.
 */
package com.melrelor.cloudpublishapp.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.app.APPStatus;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.upgrade.UpgradeManager;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.views.backgroundlibrary.BackgroundInjector;
import com.gardetro.mylibrary.views.loading.LoadingLayout;

public class BaseActivity extends com.gardetro.mylibrary.base.BaseActivity {

    /**
     * Receives the EditText content when an input dialog's positive button is pressed; the
     * callback variant of showConfirmDialog passes null instead.
     */
    public static interface TextCallback {
        void onResult(String t);
    }

    /**
     * Created together with inputDialog on first use and kept for the activity's life, so every
     * input dialog call edits the same view.
     */
    private EditText inputEdit;

    /**
     * Null when the layout has no R.id.toolbar; the title setters check this before touching the
     * title views.
     */
    protected Toolbar toolbar;
    protected AppBarLayout appBarLayout;
    protected LinearLayout titleContainer;
    private TextView titleText;
    private TextView subtitleText;
    protected LoadingLayout loadingLayout;

    protected Menu menu;

    /**
     * Each is created on first use and then reused, so a second call replaces the title, message
     * and both button listeners set by the first.
     */
    protected AlertDialog alertDialog, inputDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so it runs ahead of everything the base classes do on
        // creation.
        BackgroundInjector.inject(this);
        super.onCreate(savedInstanceState);


    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding and the view lookups below need the inflated layout, so they come after
        // super.setContentView.
        ButterKnife.bind(this);
        initToolbar();
        initLoadingLayout();
        // Registered on each setContentView call with the same exitCallback instance.
        registerCallback(APPStatus.class, exitCallback);
    }

    /**
     * Finishes this activity only when the received status reports isExit; any other status is
     * ignored.
     */
    ResultCallback<APPStatus> exitCallback = new ResultCallback<APPStatus>() {
        @Override
        public void onResult(APPStatus t) {
            if (t.isExit()) {
                finish();
            }
        }
    };

    /**
     * Skipped entirely for layouts without a toolbar, which leaves appBarLayout, titleContainer
     * and both title views null.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            appBarLayout = findViewById(R.id.appbarLayout);
            titleContainer = findViewById(R.id.ll_appbar_title);
            titleText = findViewById(R.id.tv_appbar_title);
            subtitleText = findViewById(R.id.tv_appbar_title2);
            // The built-in title is blanked because titles are shown through titleText and
            // subtitleText instead.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back_n);
                // Both the up arrow and the home display follow isHomeAsUpEnabled, which
                // subclasses override to hide them.
                getSupportActionBar().setDisplayHomeAsUpEnabled(isHomeAsUpEnabled());
                getSupportActionBar().setDisplayShowHomeEnabled(isHomeAsUpEnabled());
            }
            // The navigation icon behaves exactly like the back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Called only when a toolbar was found, after it is installed as the action bar, so
            // subclasses can adjust it here.
            onToolbarReady();
        }

    }

    /**
     * Defaults to showing the back arrow; read during setContentView, so an override must not
     * depend on state set later.
     */
    protected boolean isHomeAsUpEnabled() {

        return true;
    }

    private void initLoadingLayout() {
        loadingLayout = findViewById(R.id.loadingLayout);
        if (loadingLayout != null) {
            // Layouts without R.id.loadingLayout keep loadingLayout null, and no animation is set.
            loadingLayout.setAnmiId(R.drawable.anmi_loading);
        }
    }

    protected void onToolbarReady() {
    }

    /**
     * Does nothing without a toolbar, since titleText is only looked up when one exists.
     */
    protected void setToolbarTitle(String str) {
        if (toolbar == null)
            return;
        if (titleText != null) {
            titleText.setText(str);
        }
    }

    /**
     * The subtitle view becomes visible only once text is set, so until then it keeps the
     * visibility the layout gives it.
     */
    protected void setToolbarSubtitle(String str) {
        if (toolbar == null)
            return;
        if (subtitleText != null) {
            subtitleText.setText(str);
            subtitleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs a toolbar layout, because titleContainer is only found inside initToolbar; both text
     * views are taken out and the given view takes their place.
     */
    protected void setCustomTitleView(View view) {
        titleContainer.removeView(titleText);
        titleContainer.removeView(subtitleText);
        titleContainer.addView(view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the options menu is displayed; no items are added here.
        return true;
    }

    /**
     * Both listeners are passed through as given; this shares alertDialog with the callback
     * variant below.
     */
    public void showConfirmDialog(String title, String msg, String positiveText, String negativeText,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        if (alertDialog == null)
            alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
        alertDialog.show();
        // AlertDialog only creates its buttons when shown, so the negative button colour can only
        // be set after show.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.LTGRAY);
    }

    /**
     * The positive button calls the callback with null; the negative button only closes the
     * dialog, since AlertDialog buttons dismiss it on click.
     */
    public void showConfirmDialog(String title, String msg, String positiveText, String negativeText,
            final TextCallback callback) {
        if (alertDialog == null)
            alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null)
                    callback.onResult(null);
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.LTGRAY);
    }

    public void showInputDialog(String title, String text, String positiveText, String negativeText,
            final TextCallback callback) {
        // The dialog and its EditText are created once and shared with showFilteredInputDialog.
        // Input type and filters set there are put back to plain text without filters here.
        if (inputDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            inputEdit = new EditText(this);
            builder.setView(inputEdit);
            inputDialog = builder.create();

        }
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputEdit.setFilters(new InputFilter[0]);
        inputEdit.setText(text);
        inputDialog.setTitle(title);
        // The text is read at click time, so the callback gets the text as edited, not the text
        // passed in.
        inputDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null)
                    callback.onResult(inputEdit.getText().toString());
            }
        });
        inputDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        inputDialog.show();
        inputDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.LTGRAY);
        // Puts the cursor at the end of the given text; for "abc" it lands at index 3.
        inputEdit.setSelection(text.length());

        // Asks the input method to show the keyboard for inputEdit when the dialog is shown.
        inputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) BaseActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Works like showInputDialog, but uses the caller's input type and filters, which stay on the
     * shared EditText until showInputDialog resets them.
     */
    public void showFilteredInputDialog(String title, String text, int inputType, InputFilter[] filters,
            String positiveText, String negativeText, final TextCallback callback) {
        if (inputDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            inputEdit = new EditText(this);
            builder.setView(inputEdit);
            inputDialog = builder.create();

        }
        inputEdit.setText(text);
        inputEdit.setInputType(inputType);
        inputEdit.setFilters(filters);
        inputDialog.setTitle(title);
        inputDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null)
                    callback.onResult(inputEdit.getText().toString());
            }
        });
        inputDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        inputDialog.show();
        inputDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.LTGRAY);
        if (text != null) {
            // The filters may have shortened the text, so the cursor goes to the end of what shows.
            inputEdit.setSelection(inputEdit.getText().length());
        }
        inputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) BaseActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Only the app's permission request code is handled: RESULT_OK installs the last downloaded
     * APK through UpgradeManager, and any other result shows a toast saying permission is off and
     * installation failed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConfig.permissionRequestCode) {
            if (resultCode == RESULT_OK) {
                UpgradeManager.getInstance().installLastDownloadedApk(this);
            } else {
                ToastUtils.show("权限未开启，安装失败");
            }
        }
    }
}
