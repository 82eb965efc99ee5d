/*
 * Extends the library base fragment with a loading layout lookup and a reusable text input dialog.
 * After the activity is created, the root view is searched for the loading layout, which is given
 * the app's loading animation. Both input dialog methods share one AlertDialog and one EditText,
 * created on first use with the fragment's context, so they need an attached fragment. Each call
 * resets the title, buttons and text, and the positive button passes the edited text to an
 * InputCallback.
 */
package com.melrelor.cloudpublishapp.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melrelor.cloudpublishapp.R;
import com.gardetro.mylibrary.views.loading.LoadingLayout;

public class BaseFragment extends com.gardetro.mylibrary.base.BaseFragment {

    /**
     * Receives the EditText content when the positive button of an input dialog is pressed.
     */
    public static interface InputCallback {
        void onResult(String t);
    }
    protected LoadingLayout loadingLayout;

    private EditText inputEdit;
    /**
     * inputDialog and inputEdit are created together on first use and live as long as this
     * fragment instance.
     */
    private AlertDialog confirmDialog, inputDialog;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Layouts without R.id.loadingLayout leave loadingLayout null, and no animation is set.
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        if (loadingLayout != null) {
            loadingLayout.setAnmiId(R.drawable.anmi_loading);
        }
    }

    /**
     * The dialog is built from getContext, so this must run while the fragment is attached.
     */
    public void showInputDialog(String title, String text, String positiveText, String negativeText,
            final InputCallback callback) {
        if (inputDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            inputEdit = new EditText(getContext());
            builder.setView(inputEdit);
            inputDialog = builder.create();

        }
        // A filtered dialog may have left its input type and filters on the shared EditText.
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputEdit.setFilters(new InputFilter[0]);
        inputEdit.setText(text);
        inputDialog.setTitle(title);
        // The text is read at click time, so the callback gets what the user typed rather than the
        // initial text.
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
        // text must be non-null here, because its length positions the cursor at the end.
        inputEdit.setSelection(text.length());

        inputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The context is fetched through the fragment when the dialog shows, in order to
                // reach the input method service.
                InputMethodManager imm = (InputMethodManager) BaseFragment.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Same flow as showInputDialog, but with the caller's input type and filters, which remain on
     * the shared EditText until showInputDialog clears them.
     */
    public void showFilteredInputDialog(String title, String text, int inputType, InputFilter[] filters,
            String positiveText, String negativeText, final InputCallback callback) {
        if (inputDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            inputEdit = new EditText(getContext());
            builder.setView(inputEdit);
            inputDialog = builder.create();

        }
        inputEdit.setText(text);
        inputEdit.setInputType(inputType);
        // Unlike the activity version, null filters are not passed on, so whatever filters are
        // already on the EditText stay in place.
        if(filters != null)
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
                InputMethodManager imm = (InputMethodManager) BaseFragment.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
