/*
 * Builds the app's main screen: a five-page pager driven by a bottom tab bar, a header showing
 * device online counts and rates, and a notification that tracks an app upgrade download. Online
 * figures are fetched on creation and again on every tab selection, then pushed into the header
 * view. Upgrade handling starts once from onCreate, which registers downloadListener with
 * UpgradeManager. The listener's start and progress callbacks build and refresh one custom-layout
 * notification, held in the notification and remoteViews fields. Its completion callback hands the
 * downloaded file to the installer.
 */
package com.melrelor.cloudpublishapp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import butterknife.BindView;

import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.device.DeviceOnline;
import com.melrelor.cloudpublishapp.fragment.SearchableDeviceGroupFragment;
import com.melrelor.cloudpublishapp.fragment.MessageFragment;
import com.melrelor.cloudpublishapp.fragment.ProgramGroupFragment;
import com.melrelor.cloudpublishapp.fragment.StatisticsFragment;
import com.melrelor.cloudpublishapp.fragment.TaoPingFragment;
import com.melrelor.cloudpublishapp.modules.network.ftp.TransferTask;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.modules.upgrade.ApkDownloadManager;
import com.melrelor.cloudpublishapp.upgrade.UpgradeManager;
import com.melrelor.cloudpublishapp.views.OnLineView;
import com.jpeng.jptabbar.BadgeDismissListener;
import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.OnTabSelectListener;
import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements BadgeDismissListener, OnTabSelectListener {

    @BindView(R.id.onlineview)
    OnLineView onlineView;

    @BindView(R.id.viewPager_main)
    ViewPager mPager;
    @BindView(R.id.tabbar)
    JPTabBar mTabbar;

    /**
     * The five entries here, in both icon arrays and in the fragments list built by initTabs, are
     * kept in the same order, so one index names, decorates and shows the same section.
     */
    @Titles
    private final String[] titles = {"消息", "示例", "终端组", "节目单", "统计"};
    @SeleIcons
    private final int[] selectedIcons = {R.mipmap.ic_messages_h, R.mipmap.ic_taoping_h,
            R.mipmap.ic_machines_h, R.mipmap.ic_programs_h, R.mipmap.ic_statistics_h};
    @NorIcons
    private final int[] normalIcons = {R.mipmap.ic_messages_n, R.mipmap.ic_taoping_n,
            R.mipmap.ic_machines_n, R.mipmap.ic_programs_n, R.mipmap.ic_statistics_n};

    private List<Fragment> fragments;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    private Notification notification;
    private RemoteViews remoteViews;

    /**
     * Set by the upgrade check callback and used as the notification title suffix, the channel
     * name and the notify tag, so it stays null until that callback has run.
     */
    private String downloadVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        onlineView.setExpanded(true);

        initTabs();
        // First fetch of the online figures; onTabSelect fetches them again on each tab change.
        loadOnlineRate();
        checkForDownload();

    }

    private void initTabs() {
        MessageFragment messageFragment = new MessageFragment();
        TaoPingFragment taoPingFragment = new TaoPingFragment();
        SearchableDeviceGroupFragment deviceGroupFragment = new SearchableDeviceGroupFragment();
        ProgramGroupFragment programGroupFragment = new ProgramGroupFragment();
        StatisticsFragment statisticsFragment = new StatisticsFragment();

        fragments = new ArrayList<>();
        fragments.add(messageFragment);
        fragments.add(taoPingFragment);
        fragments.add(deviceGroupFragment);
        fragments.add(programGroupFragment);
        fragments.add(statisticsFragment);

        // The adapter holds the same list instance, so pages come back in insertion order and
        // getCount is 5.
        MainPagerAdapter mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        mPager.setAdapter(mPagerAdapter);

        // setContainer ties the tab bar to the pager, and the two listeners route tab selection to
        // onTabSelect and badge dismissal to the empty onDismiss.
        mTabbar.setContainer(mPager);
        mTabbar.setDismissListener(this);
        mTabbar.setTabListener(this);
        mTabbar.setPageAnimateEnable(false);
    }

    @Override
    public void onTabSelect(int index) {
        // Each selection re-requests the online figures, whatever index is chosen.
        loadOnlineRate();
    }

    @Override
    public void onDismiss(int index) {
    }

    @SuppressLint("DefaultLocale")
    private void loadOnlineRate() {
        // This constant is sent to the header as the third figure, which therefore always reads
        // "0.0%".
        final float unknowPercent = 0.0f;
        // All four query arguments are null, and applySchedulers is composed before subscribing; a
        // result arrives through onNext.
        ApiClient.create(DeviceGroupApi.class).getUserOnlineRate(null,null, null, null)
                .compose(RxTransformers.<DeviceOnline>applySchedulers())
                .subscribe(new BaseSubscriber<DeviceOnline>() {
                    @Override
                    public void onNext(DeviceOnline deviceOnline) {
                        updateOnlineStats(deviceOnline);
                    }

                    // Failures are ignored, so the header keeps whatever figures it last showed.
                    @Override
                    public void onError(Throwable e) {
                    }

                    public void updateOnlineStats(DeviceOnline onlineStats) {
                        String onlineCount = String.valueOf(onlineStats.getOnLine());
                        String offlineCount = String.valueOf(onlineStats.getOffLine());

                        float onlinePercent = 0.0f;
                        // A zero total skips the division and leaves the rate at 0.0. Otherwise
                        // the product is cast to float before dividing, so 3 online out of 8 gives
                        // 300 / 8 = 37.5.
                        if (onlineStats.getTotal() > 0) {
                            onlinePercent = (float) (onlineStats.getOnLine() * 100) / onlineStats.getTotal();
                        }

                        // "%.1f" uses the device's default locale, hence the suppressed lint
                        // warning, so 37.5 renders as "37.5%" or, in comma-decimal locales,
                        // "37,5%".
                        onlineView.setOnlineStats(onlineCount, offlineCount,
                                String.format("%.1f", unknowPercent) + "%",
                                String.format("%.1f", onlinePercent) + "%"
                        );

                    }
                });
    }

    /**
     * Pager adapter over a fixed list of fragments that are all created up front.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when the fragment manager does not
            // already hold that page, and the prebuilt instance from the list is returned as is.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Created along with the activity and attached to UpgradeManager by checkForDownload; its
     * callbacks drive the notification helpers below.
     */
    UpgradeManager.DownloadListener downloadListener = new UpgradeManager.DownloadListener() {
        @Override
        public void onDownloadStart() {
            showDownloadNotification();
        }

        @Override
        public void onProgress(TransferTask task) {
            // The task's percent feeds the text label, and its byte counts feed the progress bar.
            updateDownloadProgress(task.getPercent(), task.getBytesDone(), task.getTotalSize());
        }

        // Errors are not reported, and the last notification shown is left as it was.
        @Override
        public void onDownloadError() {

        }

        @Override
        public void onDownloadComplete(File file) {
            // The downloaded file goes straight to the installer, with this activity as the
            // context.
            UpgradeManager.getInstance().installApk(MainActivity.this, file);
        }
    };

    /**
     * This listener is attached in every case. If a download is already flagged and a
     * subscription exists, nothing is started here; otherwise a check runs.
     */
    private void checkForDownload() {
        // Logs the current downloading flag under the "demo" tag before branching on it.
        Log.d("demo", "isDownloadApk,  " + ApkDownloadManager.getInstance().isDownloading());
        if (ApkDownloadManager.getInstance().isDownloading()) {
            UpgradeManager.getInstance().setListener(downloadListener);
            if (UpgradeManager.getInstance().getSubscription() == null) {
                UpgradeManager.getInstance().checkUpgrade(this, false, true, new UpgradeManager.UpgradeCallback() {
                    @Override
                    public void onCheckResult(boolean needUpdate, String newVersion) {
                        // Captures the version string for the notification helpers; the needUpdate
                        // flag is not used.
                        downloadVersion = newVersion;
                    }
                });
            }
        } else {
            UpgradeManager.getInstance().setListener(downloadListener);
            UpgradeManager.getInstance().checkUpgrade(this, false, true, new UpgradeManager.UpgradeCallback() {
                @Override
                public void onCheckResult(boolean needUpdate, String newVersion) {
                    downloadVersion = newVersion;
                }
            });
        }
    }

    public void showDownloadNotification() {
        // The manager is fetched lazily here and must exist before buildChannelNotification runs,
        // because that method calls createNotificationChannel on it.
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 (API 26) and later, a notification must be posted to a channel. Older
            // versions use the compat builder.
            notification = buildChannelNotification("示例应用" + downloadVersion, downloadVersion, R.layout.notification_download_item);
        } else {
            notification = buildTickerNotification("示例应用" + downloadVersion);
        }
        // A fresh RemoteViews replaces any earlier one. It shows the title, an empty bar with a
        // maximum of 100 and a "0%" label.
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_download_item);
        remoteViews.setTextViewText(R.id.tv_notify_name, "示例应用" + downloadVersion);
        remoteViews.setProgressBar(R.id.progress, 100, 0, false);
        remoteViews.setTextViewText(R.id.tv_progress, "0%");
        notification.contentView = remoteViews;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The tag downloadVersion and the layout id together identify the notification, so later
        // notify calls with the same pair replace it instead of adding another.
        notificationManager.notify(downloadVersion, R.layout.notification_download_item, notification);
    }

    private void updateDownloadProgress(long percent, long bytesDone, long totalBytes) {
        // If progress arrives before any notification exists, a new one is created at 0%, and this
        // update's values are not shown.
        if (notification == null) {
            showDownloadNotification();
        } else {
            remoteViews.setTextViewText(R.id.tv_progress, percent + "%");
            // The bar's maximum is the total size and its position is the bytes done, both
            // narrowed to int. For example, 512 of 2048 bytes draws a quarter-full bar, while the
            // label shows the task's own percent.
            remoteViews.setProgressBar(R.id.progress, (int) totalBytes, (int) bytesDone, false);
            notification.contentView = remoteViews;
            notificationManager.notify(downloadVersion, R.layout.notification_download_item, notification);
        }
    }

    private Notification buildTickerNotification(String tickerText) {
        // The compat builder is created once, with auto-cancel and the logo icon, and then reused;
        // only the ticker text changes between calls.
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(MyApplication.getInstance());
            notificationBuilder.setAutoCancel(true).setSmallIcon(R.mipmap.ic_logo);
        }
        notificationBuilder.setTicker(tickerText);
        return notificationBuilder.build();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private Notification buildChannelNotification(String tickerText, String channelName, int notificationId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id comes from the layout id passed in, so calls with the same id reuse
            // one channel id.
            String channelId = "tp_channel_" + notificationId;
            // The channel has low importance, and vibration and sound are turned off before it is
            // registered.
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);

            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);

            Notification.Builder builder = new Notification.Builder(MyApplication.getInstance(), channelId);
            builder.setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_logo)
                    .setTicker(tickerText);
            return builder.build();
        }
        // This line is reached only below API 26, and showDownloadNotification never calls this
        // method there.
        return null;
    }
}
