/*
 * Screens extend this class to share three pieces of state tied to their lifetime: the
 * subscription field for the current request, a LoadingDialog built on first use whose cancel
 * stops that request, and a CompositeSubscription of bus callbacks. requestPermissions sets aside
 * permissions already granted and asks the system for the rest. Both paths end in
 * onRequestPermissionsResult, which calls four empty hooks that a subclass overrides. onDestroy
 * stops the bus callbacks and the request, then dismisses the dialog, before the framework
 * teardown runs.
 */
package com.gardetro.mylibrary.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.gardetro.mylibrary.modules.bus.RxBus;
import com.gardetro.mylibrary.views.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of every screen: the request subscription, bus callbacks, one loading dialog and runtime
 * permissions. Everything it subscribed is unsubscribed in onDestroy.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Request code checked in onRequestPermissionsResult; answers carrying any other code skip the
     * hooks and are left to super and to subclasses.
     */
    private static final int REQUEST_PERMISSIONS = 0x0BA5;

    /** The current request; cancelling the loading dialog or destroying the screen stops it. */
    protected Subscription subscription;
    /** The loading / progress dialog, created on first use. */
    protected LoadingDialog progressDialog;
    /** True until the subclass records that its permissions were granted. */
    protected boolean shouldCheckPermissions = true;

    /**
     * Holds every registerCallback subscription. Being final, it is unsubscribed once in
     * onDestroy, and RxJava unsubscribes at once anything added to it after that.
     */
    private final CompositeSubscription busSubscriptions = new CompositeSubscription();

    /**
     * Single-method callback for registerCallback; it receives the event already typed as the
     * registered class.
     */
    public interface ResultCallback<T> {
        void onResult(T t);
    }

    /**
     * Calls callback on the main thread with every event of eventClass posted on the bus while this
     * screen lives.
     */
    protected <T> void registerCallback(Class<T> eventClass, final ResultCallback<T> callback) {
        // The bus delivers on the main thread, so callback may touch views. Instances of
        // subclasses of eventClass also arrive, because the bus filters with ofType.
        busSubscriptions.add(RxBus.getInstance().subscribe(eventClass, new Action1<T>() {
            @Override
            public void call(T event) {
                callback.onResult(event);
            }
        }));
    }

    /**
     * Shows the dialog with message. BACK cancels it unless cancelable is false; cancelling
     * unsubscribes the current request.
     */
    protected void showProgressDialog(String message, boolean cancelable) {
        // The cancel listener is installed only when the dialog is first built. It reads the
        // subscription field when BACK is pressed, so it stops whichever request is current at
        // that moment, not the one current when the dialog was created.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                }
            });
        }
        // Set on every call because the dialog is reused: a call with false after one with true
        // must make it non-cancelable again.
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Changes the message of the showing dialog, or shows it with that message.
     */
    protected void showProgressMessage(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        } else {
            // This fallback opens the dialog as non-cancelable, unlike showLoading, so BACK cannot
            // dismiss a progress update.
            showProgressDialog(message, false);
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showLoading(String message) {
        // Cancelable, so BACK stops the current request through the listener installed in
        // showProgressDialog.
        showProgressDialog(message, true);
    }

    protected void hideLoading() {
        dismissProgressDialog();
    }

    /**
     * Asks for the permissions not yet granted. The answer comes through onPermissionGranted /
     * onPermissionDenied and, when location was asked for, startLocating /
     * onLocationPermissionDenied.
     */
    protected void requestPermissions(String[] permissions) {
        // Only permissions not yet granted go to the system, so the answer lists just those. A
        // permission that is already granted is absent from the answer and plays no part in the
        // location check.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing to ask for. A zero-filled array is passed because
        // PackageManager.PERMISSION_GRANTED is 0, so every entry reads as granted and the same
        // hooks run as after a real answer. With an empty permissions array, results is empty too,
        // and the result method returns without calling any hook.
        if (missing.isEmpty()) {
            int[] results = new int[permissions.length];
            onRequestPermissionsResult(REQUEST_PERMISSIONS, permissions, results);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty answer means the request was interrupted; the next check asks again.
        if (requestCode != REQUEST_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        boolean allGranted = true;
        boolean locationAsked = false;
        boolean locationGranted = true;
        // grantResults is read by the index of permissions, so the two arrays are taken to have
        // the same length. Example: CAMERA granted and ACCESS_FINE_LOCATION refused gives
        // allGranted false and locationGranted false, so onPermissionDenied runs and then
        // onLocationPermissionDenied.
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            allGranted &= granted;
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i])
                    || Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                locationAsked = true;
                locationGranted &= granted;
            }
        }
        // Both groups of hooks can fire for one answer; the general hook always runs before the
        // location hook.
        if (allGranted) {
            onPermissionGranted();
        } else {
            onPermissionDenied();
        }
        if (locationAsked) {
            if (locationGranted) {
                startLocating();
            } else {
                onLocationPermissionDenied();
            }
        }
    }

    /** Every permission asked for is granted. */
    protected void onPermissionGranted() {
    }

    /** At least one permission asked for was refused. */
    protected void onPermissionDenied() {
    }

    /** The location permissions asked for are granted. */
    protected void startLocating() {
    }

    /** A location permission asked for was refused. */
    protected void onLocationPermissionDenied() {
    }

    @Override
    protected void onDestroy() {
        // Bus callbacks are stopped first, so no event reaches the screen while it is being torn
        // down.
        busSubscriptions.unsubscribe();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Dismissed before super.onDestroy, while the window the dialog is attached to still
        // exists.
        dismissProgressDialog();
        super.onDestroy();
    }
}
