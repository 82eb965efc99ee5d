/*
 * Checks the server for a newer app version, offers it in a dialog, downloads the APK over FTP and
 * hands it to the system installer. One shared instance holds the download listener, the running
 * download's subscription and the last known APK file, so the check, dialog, download and install
 * steps all read and write the same state. The flow runs from checkUpgrade to showUpgradeDialog,
 * which builds a task that either reuses a complete local file or clears the APK folder. From
 * there it goes to downloadApk and finally installApk. The update-available and downloading flags
 * are kept in ApkDownloadManager.
 */
package com.melrelor.cloudpublishapp.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.melrelor.cloudpublishapp.MyApplication;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.app.AppDownloadStatus;
import com.melrelor.cloudpublishapp.bean.upgrade.UpgradeBean;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.modules.upgrade.ApkDownloadManager;
import com.melrelor.cloudpublishapp.modules.network.ftp.FtpTransfer;
import com.melrelor.cloudpublishapp.modules.network.ftp.TransferTask;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.modules.network.http.retry.RetryWhenHandler;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.FileUtils;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.modules.bus.RxBus;

import java.io.File;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpgradeManager {

    /**
     * Created lazily by getInstance and never reset, so listener, subscription and apkFile carry
     * over between checks until they are overwritten.
     */
    private static UpgradeManager instance;
    /**
     * Only one listener is held, and setListener replaces any earlier one; its progress, complete
     * and error callbacks arrive on the main thread through observeOn.
     */
    private DownloadListener listener;
    /**
     * The FTP download started last, exposed by getSubscription so a caller can unsubscribe; the
     * field is not cleared when the download finishes.
     */
    private Subscription subscription;
    /**
     * Set by buildDownloadTask to the expected local path, whether or not that file exists yet,
     * and again by a completed download; installLastDownloadedApk and the reuse branch of
     * downloadApk install whatever it holds.
     */
    private File apkFile;
    private AlertDialog dialog;

    public interface UpgradeCallback {
        /**
         * Called with true and the first entry's version name when the server lists an upgrade,
         * and with false and null when it lists none; it is not called when the request fails.
         */
        void onCheckResult(boolean hasUpgrade, String version);
    }

    public static UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void checkUpgrade(final Activity activity, final boolean showUpgradeDialog, final boolean isBackgroundCheck, final UpgradeCallback upgradeCallback) {
        // Cleared before the request, so a failed request leaves no update flagged from an earlier
        // check.
        ApkDownloadManager.getInstance().setUpdateAvailable(false);
        // The second argument is this build's version code; only a non-empty list in the reply
        // counts as an upgrade, and only its first entry is used.
        ApiClient.create(DeviceGroupApi.class)
                .findSoftwareVersion("1", String.valueOf(DisplayUtils.getVersionCode(MyApplication.getInstance())), "0", null)
                .compose(RxTransformers.<List<UpgradeBean>>applySchedulers())
                .subscribe(new BaseSubscriber<List<UpgradeBean>>() {
                    @Override
                    public void onNext(List<UpgradeBean> upgradeBeanList) {
                        handleUpgradeList(upgradeBeanList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // showUpgradeDialog only controls these toasts; whether the upgrade dialog
                        // appears depends on isBackgroundCheck.
                        if (showUpgradeDialog) {
                            ToastUtils.show("获取新版本失败");
                        }
                    }

                    public void handleUpgradeList(List<UpgradeBean> upgradeBeanList) {
                        // A null list is handled the same way as an empty one.
                        if (upgradeBeanList != null && upgradeBeanList.size() > 0) {
                            ApkDownloadManager.getInstance().setUpdateAvailable(true);
                            ApkDownloadManager.getInstance().setVersionName(upgradeBeanList.get(0).getSoftwareversionname());
                            ApkDownloadManager.getInstance().setApkSize(upgradeBeanList.get(0).getSize());
                            if (upgradeCallback != null) {
                                upgradeCallback.onCheckResult(true, upgradeBeanList.get(0).getSoftwareversionname());
                            }
                            // The callback has already run at this point, so it reports the result
                            // even when no dialog is shown.
                            if (isBackgroundCheck) {
                                showUpgradeDialog(activity, upgradeBeanList.get(0));
                            }
                        } else {
                            ApkDownloadManager.getInstance().setUpdateAvailable(false);
                            if (showUpgradeDialog) {
                                ToastUtils.show("当前已是最新版本");
                            }
                            if (upgradeCallback != null) {
                                upgradeCallback.onCheckResult(false, null);
                            }
                        }
                    }
                });
    }

    private void showUpgradeDialog(final Activity activity, UpgradeBean upgradeBean) {
        // Built before the dialog appears, so when the local copy is incomplete the old files in
        // the APK folder are already deleted, even if the user then declines.
        final TransferTask task = buildDownloadTask(upgradeBean);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("云管端新版本升级" + upgradeBean.getSoftwareversionname());
        builder.setMessage(upgradeBean.getVersiondescription());
        builder.setPositiveButton(task.isCancelled() ? "" : "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts the download, or installs at once when the task was marked as already
                // downloaded.
                downloadApk(activity, task);
                dialog.dismiss();
            }
        });
        // This button has no listener, so it only dismisses the dialog.
        builder.setNegativeButton("", null);
        dialog = builder.create();
        dialog.show();
        // Must come after show(), because AlertDialog creates its buttons only when shown and
        // getButton returns null before that.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.LTGRAY);
    }

    private void downloadApk(Activity activity, final TransferTask task) {
        // Requires mounted external storage; otherwise only a toast is shown and nothing is
        // downloaded.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.show("");
            return;
        }

        // Here the cancelled flag means buildDownloadTask found a complete file of the expected
        // size, so the stored apkFile is installed instead of being downloaded again.
        if (task.isCancelled()) {
            if (activity != null) {
                installApk(activity, apkFile);
            }
            return;
        }

        if (listener != null) {
            listener.onDownloadStart();
        }

        // Set before subscribing and cleared in both onCompleted and onError, so it shows whether
        // a download is in progress.
        ApkDownloadManager.getInstance().setDownloading(true);
        // The transfer runs on the IO scheduler, and failures first go through RetryWhenHandler,
        // which may resubscribe. Progress emissions are buffered if the main thread falls behind,
        // and every callback below runs on the main thread.
        subscription = new FtpTransfer().download(task.getRemotePath(), task.getLocalPath())
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWhenHandler())
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TransferTask>() {
                    @Override
                    public void onNext(TransferTask progress) {
                        handleProgress(progress);
                    }

                    @Override
                    public void onCompleted() {
                        // On completion the path is recorded in three places: in
                        // ApkDownloadManager, in apkFile for later installs, and in an
                        // AppDownloadStatus event posted on RxBus.
                        ApkDownloadManager.getInstance().setDownloading(false);
                        ApkDownloadManager.getInstance().setDownloadPath(task.getLocalPath());
                        apkFile = new File(task.getLocalPath());
                        if (listener != null) {
                            listener.onDownloadComplete(apkFile);
                        }
                        RxBus.getInstance().post(new AppDownloadStatus(true, apkFile));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onDownloadError();
                        }
                        ApkDownloadManager.getInstance().setDownloading(false);
                        // Reached only after the retry handler stops resubscribing. The whole APK
                        // folder is removed, which getApkDir recreates on its next call, so no
                        // partial file is kept.
                        FileUtils.deleteRecursively(FileUtils.getApkDir());
                        ToastUtils.show("");
                        Log.d("", "upgrade,  error, " + e.getMessage());
                    }

                    public void handleProgress(TransferTask progress) {
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                        Log.d("", "upgrade,  download, progress = " + progress.getPercent());
                    }
                });

    }

    /**
     * A file already at the local path whose length equals the server size is kept, and the task
     * is marked cancelled; in any other case the APK folder is emptied, with the folder itself
     * kept, before a fresh download. For example, with a reported size of 20971520 bytes and a
     * local file of that length, the download is skipped.
     */
    private TransferTask buildDownloadTask(UpgradeBean upgradeBean) {
        String apkFileName = buildApkFileName(upgradeBean);
        String localPath = FileUtils.getApkDir() + "/" + apkFileName;
        TransferTask task = new TransferTask(upgradeBean.getFtpaddress(), localPath);

        apkFile = new File(localPath);
        if (apkFile.exists() && apkFile.length() == upgradeBean.getSize()) {
            Log.d("", "upgrade, checkApkIsDownloaded, true");
            task.setCancelled(true);
        } else {
            task.setCancelled(false);
            FileUtils.deleteTree(FileUtils.getApkDir(), false);
        }

        return task;
    }

    // 由下载地址生成apk文件名
    private String buildApkFileName(UpgradeBean upgradeBean) {
        // Every slash is removed, and .apk is added only when the address lacks it: /pub/app/v2
        // gives pubappv2.apk, and /pub/app.apk gives pubapp.apk.
        StringBuilder builder = new StringBuilder();
        builder.append(upgradeBean.getFtpaddress().replace("/", ""));
        if (!upgradeBean.getFtpaddress().contains(".apk")) {
            builder.append(".apk");
        }
        return builder.toString();
    }

    public void installApk(final Activity activity, File apkFile) {
        // From Android 8.0 the app needs the per-app permission to install unknown apps; on older
        // versions the install starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (activity.getPackageManager().canRequestPackageInstalls()) {
                DisplayUtils.installApk(activity, apkFile);
            } else {
                // The dialog cannot be cancelled, and its button opens this package's
                // unknown-sources settings page. Nothing is installed here afterwards, so any
                // retry has to come from the activity's result handling for
                // AppConfig.permissionRequestCode.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("");
                builder.setMessage("需要打开允许来自此来源，请去设置中开启此权限");
                builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        activity.startActivityForResult(intent, AppConfig.permissionRequestCode);
                    }
                });
                builder.setCancelable(false);
                builder.setIcon(R.mipmap.ic_logo);
                builder.create().show();
            }
        } else {
            DisplayUtils.installApk(activity, apkFile);
        }
    }

    public void installLastDownloadedApk(Context context) {
        // Installs whatever apkFile currently holds, with no checks and without the Android 8.0
        // permission step that installApk performs.
        DisplayUtils.installApk(context, apkFile);
    }

    public void installApkFile(Context context, File apkFile) {
        // A null context or file makes this a silent no-op.
        if (context == null || apkFile == null) {
            return;
        }
        DisplayUtils.installApk(context, apkFile);
    }

    /**
     * onDownloadStart is called directly from downloadApk before the transfer subscribes; the
     * other three are called from the download's main-thread callbacks.
     */
    public interface DownloadListener {
        void onDownloadStart();

        void onProgress(TransferTask progress);

        void onDownloadComplete(File apkFile);

        void onDownloadError();
    }
}
