/*
 * Fragments extend this class to get their layout inflated and ButterKnife-bound in onCreateView.
 * They also get the same request and bus handling as BaseActivity, but tied to the view lifecycle
 * instead of the fragment's. subscribeEvent collects bus subscriptions, and showLoading builds a
 * LoadingDialog once, whose cancel stops subscription. onDestroyView stops both and hides the
 * dialog, so a later onCreateView starts with fresh subscriptions.
 */
package com.gardetro.mylibrary.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardetro.mylibrary.base.event.EventCallback;
import com.gardetro.mylibrary.modules.bus.RxBus;
import com.gardetro.mylibrary.views.loading.LoadingDialog;

import butterknife.ButterKnife;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Inflates getLayoutId() into rootView and binds the fragment's views to it. The request
 * subscription and the bus callbacks end with the view.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected Subscription subscription;

    private LoadingDialog loadingDialog;
    private CompositeSubscription busSubscriptions = new CompositeSubscription();

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Binding comes after inflation so that the views exist.
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Calls callback on the main thread with every event of eventClass posted on the bus until the
     * view is destroyed.
     */
    protected <T> void subscribeEvent(Class<T> eventClass, final EventCallback<T> callback) {
        busSubscriptions.add(RxBus.getInstance().subscribe(eventClass, new Action1<T>() {
            @Override
            public void call(T event) {
                callback.onEvent(event);
            }
        }));
    }

    /**
     * BACK cancels the dialog and with it the current request.
     */
    protected void showLoading(String message) {
        // Built on first use with the context of the current attachment; later calls only change
        // the message. The dialog keeps the default cancelable setting, which is what lets BACK
        // reach the cancel listener.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Reads the field at cancel time, so it stops the request that is current when
                    // BACK is pressed.
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                }
            });
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        busSubscriptions.unsubscribe();
        // A CompositeSubscription stays unsubscribed, so the next view gets a fresh one.
        busSubscriptions = new CompositeSubscription();
        // The request is stopped together with the view, so its callbacks end once the bound views
        // are gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        dismissLoading();
        super.onDestroyView();
    }
}
