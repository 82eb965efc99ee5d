/*
 * Long-running Android service that keeps an XMPP session open through the shared XmppManager
 * singleton and turns incoming chat messages into RxBus events and notifications. onCreate
 * configures the manager and attaches listeners. onStartCommand, connectivity broadcasts,
 * error-closed connections and delayed reconnects all go through connect, which logs in on an IO
 * thread with retries guarded by the connecting flag. When the retries run out, ConnectSubscriber
 * schedules another attempt with a growing delay, and success resets that delay. A heartbeat
 * starts ProtectorService when it is absent, and that service does the same for this one.
 */
package com.melrelor.cloudpublishapp.modules.xmpp;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.modules.account.AccountStore;
import com.melrelor.cloudpublishapp.modules.message.MessageNotifier;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.gardetro.mylibrary.modules.bus.RxBus;
import com.gardetro.mylibrary.modules.xmpp.XmppManager;
import com.gardetro.mylibrary.util.LogUtils;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.RosterListener;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CloudPublishMsgService extends Service {

  public static final String TAG = "lwl";
  private ConnectivityManager connectivityManager;
  private XmppManager xmppManager;
  private boolean connecting = false;
  /**
   * Static, so the backoff survives the service being destroyed and recreated in the same process.
   * It goes 10, 20, ... up to 3600 seconds and returns to 10 after a successful connect.
   */
  private static int reconnectDelaySeconds = 10;
  /**
   * Holds whichever was assigned last: the running connect chain or a pending delayed reconnect,
   * so onDestroy can cancel either.
   */
  private Subscription connectSubscription;
  private Subscription heartbeatSubscription;
  
  /**
   * 接收网络变化广播,然后自动连接网络
   */
  private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        connectivityManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // An available active network triggers connect, which returns early when already connected
        // or connecting. Losing the network drops the connection but keeps the listeners attached,
        // unlike disconnect().
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
          connect();
        } else {
          if (xmppManager.isConnected()) {
            xmppManager.disconnect();
          }
        }
      }
    }
  };

  private ChatMessageListener chatListener = new ChatMessageListener() {
    @Override
    public void processMessage(Chat chat, Message message) {
      HMessage hMessage = HMessage.parse(message);
      // A null parse result means the message is dropped, with no bus event and no notification.
      if (hMessage != null) {
        RxBus.getInstance().post(hMessage);
        MessageNotifier.getInstance().showMessage(hMessage);
      }
    }
  };

  private RosterListener rosterListener = new RosterListener() {
    @Override
    public void entriesAdded(Collection<String> addresses) {
      LogUtils.debug("entriesAdded:" + addresses);
      // Each added address is passed on separately; the other roster callbacks only log.
      for(String address: addresses) {
        onRosterEntryAdded(address);
      }
    }

    @Override
    public void entriesUpdated(Collection<String> addresses) {
      LogUtils.debug("entriesUpdated:" + addresses);
    }

    @Override
    public void entriesDeleted(Collection<String> addresses) {
      LogUtils.debug("entriesDeleted:" + addresses);
    }

    @Override
    public void presenceChanged(Presence presence) {
      LogUtils.debug(String.format("presenceChanged:%s(%s) %s", presence.getFrom(), presence.getStatus(), presence.getType().toString()));
    }

    private void onRosterEntryAdded(String address) {

    }
  };
  private ConnectionListener connectionListener = new ConnectionListener() {
    @Override
    public void connected(XMPPConnection xmppConnection) {
      LogUtils.debug("connected");
    }

    @Override
    public void authenticated(XMPPConnection xmppConnection, boolean b) {
      LogUtils.debug("authenticated");
    }

    @Override
    public void connectionClosed() {
      LogUtils.error("connectionClosed");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
      LogUtils.error("connectionClosedOnError:" + e.toString());
      // Only an error-driven close reconnects, and it goes through the flagged connect path, so it
      // cannot start a second attempt while one is running.
      connect();
    }

    @Override
    public void reconnectionSuccessful() {
      LogUtils.debug("reconnectionSuccessful");
    }

    @Override
    public void reconnectingIn(int i) {
      LogUtils.debug("reconnectingIn");
    }

    @Override
    public void reconnectionFailed(Exception e) {
      LogUtils.error("reconnectionFailed:" + e.toString());
    }
  };

  public static Intent newIntent(Context context, String jid, String password) {
    // The credentials are stored before the intent is built; createConnectObservable reads them
    // back only when it logs in, so the values stored last before that moment are used.
    AccountStore.getInstance().setXmppAccount(jid, password);
    return new Intent(context, CloudPublishMsgService.class);
  }

  @Override
  public void onCreate() {
    xmppManager = XmppManager.getInstance();
    // A fresh random resource is chosen on each service creation, so each run logs in as a
    // distinct XMPP resource of the same account.
    String resourceName = UUID.randomUUID().toString();
    xmppManager.configure(AppConfig.ServerConfig.XmppConfig.defaultHost, resourceName, AppConfig.ServerConfig.XmppConfig.getHost(), AppConfig.ServerConfig.XmppConfig.getPort());

    // Listeners go onto the shared singleton here and are removed in disconnect(), so a recreated
    // service does not add a second copy.
    xmppManager.addChatMessageListener(chatListener);
    xmppManager.addRosterListener(rosterListener);
    xmppManager.setConnectionListener(connectionListener);

    //注册网络变化广播接收者
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    // From here until onDestroy unregisters it, every connectivity broadcast can call connect or
    // disconnect.
    registerReceiver(networkReceiver, intentFilter);
    // Started once per creation rather than per start command, so repeated startService calls add
    // no extra timers.
    startHeartbeat();
    super.onCreate();
  }

  private void showForegroundNotification() {
    // Only API 26 and above create the channel and go foreground; on older versions nothing is
    // shown.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel = new NotificationChannel("xmppservice", getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
      NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      manager.createNotificationChannel(notificationChannel);

      Notification.Builder builder = new Notification.Builder(getApplicationContext(), "xmppservice");
      builder.setAutoCancel(true);
      // Enters the foreground with notification id 1, then 500 ms later leaves it and removes the
      // notification, so the notification is visible only briefly.
      startForeground(1, builder.build());
      // The timer goes through BaseSubscriber, so subscribing also runs that class's network check
      // and may show its offline toast.
      Observable.timer(500, TimeUnit.MILLISECONDS)
              .subscribe(new BaseSubscriber<Long>() {
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Long aLong) {
                  stopForeground(true);
                }
              });
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Only the started form of this service is used; binding throws.
    throw new UnsupportedOperationException("Not yet implemented");
  }

  @Override
  public void onDestroy() {
    // onDestroy and the receiver both run on the main thread, so no connectivity broadcast can run
    // between the disconnect and the unregistering.
    disconnect();
    unregisterReceiver(networkReceiver);
    // Cancels whichever is current: an in-flight connect chain or a reconnect still waiting on its
    // delay.
    if (connectSubscription != null && !connectSubscription.isUnsubscribed()) {
      connectSubscription.unsubscribe();
    }
    if (heartbeatSubscription != null) {
      heartbeatSubscription.unsubscribe();
    }
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    showForegroundNotification();
    connect();
    return super.onStartCommand(intent, flags, startId);
  }

  private void connect() {
    // A call while an attempt is in flight returns here instead of starting a parallel login, for
    // example a connectivity broadcast during the initial connect.
    if (connecting) {
      return;
    }
    // A session that is already connected is left as it is; only a dropped connection starts a new
    // attempt.
    if (xmppManager != null && !xmppManager.isConnected()) {
      connecting = true;
      connectSubscription = createConnectObservable()
        .doOnEach(new Action1<rx.Notification<? super Boolean>>() {
          @Override
          public void call(rx.Notification<? super Boolean> notification) {
            connecting = false;
          }
        })
        .subscribeOn(Schedulers.io())
        .subscribe(new ConnectSubscriber()
      );
    }
  }

  /**
   * Called only from onDestroy. It tears down the session and detaches all three listeners from
   * the shared manager.
   */
  private void disconnect() {
    if (xmppManager != null) {
      xmppManager.disconnect();
      xmppManager.removeChatMessageListener(chatListener);
      xmppManager.removeRosterListener(rosterListener);
      xmppManager.setConnectionListener(null);
    }
  }

  private Observable<Boolean> createConnectObservable() {
    // The retry(4) at the end resubscribes after an error up to four times with no delay. One
    // connect call therefore makes at most five attempts before the error reaches
    // ConnectSubscriber.
    return Observable.create(new Observable.OnSubscribe<Boolean>() {
      @Override
      public void call(Subscriber<? super Boolean> subscriber) {
        try {
          // Because the catch below disconnects on any failure, each retry after a failure starts
          // from a fresh connection and login.
          if (!xmppManager.isConnected()) {
            xmppManager.connect();
          }
          if (!xmppManager.isAuthenticated()) {
            xmppManager.login(AccountStore.getInstance().getXmppUser(), AccountStore.getInstance().getXmppPassword());
          }
          // Success emits a single true; no false is ever emitted, and failures arrive only
          // through onError.
          subscriber.onNext(true);
          subscriber.onCompleted();
        } catch (Exception e) {
          if (xmppManager.isConnected()) {
            xmppManager.disconnect();
          }
          subscriber.onError(e);
        }
      }
    }).retry(4);
  }

  private void scheduleReconnect() {
    // The current delay is used first and then raised for next time. The first failure waits 10 s
    // and the second 20 s. The log in onError prints the same value. Kept in connectSubscription,
    // so onDestroy cancels a reconnect still waiting.
    connectSubscription = Observable.just("reconnect")
        .delaySubscription(reconnectDelaySeconds, TimeUnit.SECONDS)
        .subscribe(new Action1<String>() {
          @Override
          public void call(String s) {
            connect();
          }
        });
    // Growth stops at 3600: 3590 becomes 3600, after which the check fails and every later wait is
    // an hour until a success resets it.
    if (reconnectDelaySeconds < 3600) {
      reconnectDelaySeconds += 10;
    }
  }

  private void resetReconnectDelay() {
    reconnectDelaySeconds = 10;
  }

  private class ConnectSubscriber extends Subscriber<Boolean> {
    @Override
    public void onCompleted() {
      LogUtils.debug(TAG, "xmpp, 连接成功");
      // Resetting here means the next failure waits 10 seconds again.
      resetReconnectDelay();
    }

    @Override
    public void onError(Throwable e) {
      LogUtils.error(String.format("连接异常:%s，%d秒后重新连接", e.toString(), reconnectDelaySeconds));
      scheduleReconnect();
    }

    @Override
    public void onNext(Boolean connected) {
      onConnectResult(connected);
    }

    public void onConnectResult(Boolean connected) {

    }
  }

  private void startHeartbeat() {
    // First tick after 5 seconds, then one every 60, delivered on the main thread where the
    // service lookup and startService run.
    heartbeatSubscription = Observable.interval(5, 60, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Long>() {
          @Override
          public void onCompleted() {

          }
          @Override
          public void onError(Throwable e) {
          }
          @Override
          public void onNext(Long aLong) {
            ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            boolean protectorRunning = false;
            // Compares the class name of every running service the system reports; if none is
            // ProtectorService, it is started.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
              if (ProtectorService.class.getName().equals(service.service.getClassName())) {
                protectorRunning = true;
              }
            }
            if (!protectorRunning) {
              LogUtils.debug(TAG, "ProtectorService没有运行，启动该后台");
              Intent intent = new Intent(CloudPublishMsgService.this, ProtectorService.class);
              startService(intent);
            }
          }
        });
  }
}
