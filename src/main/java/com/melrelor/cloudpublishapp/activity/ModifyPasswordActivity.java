/*
 * Shows a full-screen screen holding a RegView set to type 2, with input enabled and focus
 * requested at creation. The close control only finishes the activity.
 */
package com.melrelor.cloudpublishapp.activity;

import android.os.Bundle;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.views.login.RegView;

public class ModifyPasswordActivity extends BaseActivity {

    @BindView(R.id.regView)
    RegView regView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for this window so the RegView takes the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_modify_password);
        // regView is used only after setContentView, and setActivity is called before the type and
        // input calls.
        regView.setActivity(this);

        regView.setType(2);
        regView.setInputStatus(true);
        regView.focusInput();
    }

    @OnClick(R.id.mrl_forget_password_close)
    public void close() {
        finish();
    }
}
