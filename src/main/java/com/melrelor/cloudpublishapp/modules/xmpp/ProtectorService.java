/*
 * Watchdog service that, once created, checks every 60 seconds whether each class named in
 * protectedServiceNames appears among the running services reported by ActivityManager, and starts
 * any that is missing. The check runs on the main thread through an RxJava interval held in
 * watchSubscription, which onDestroy cancels. Together with the heartbeat in
 * CloudPublishMsgService, each service restarts the other.
 */
package com.melrelor.cloudpublishapp.modules.xmpp;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.gardetro.mylibrary.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ProtectorService extends Service {
  
  //需要保护的服务列表
  private String[] protectedServiceNames = {
      "com.melrelor.cloudpublishapp.modules.xmpp.CloudPublishMsgService"
  };
  private Subscription watchSubscription;
  /**
   * Scratch list, cleared at the start of each check and filled only from the main-thread
   * observer.
   */
  private List<String> runningServiceNames = new ArrayList<>();

  @Override
  public IBinder onBind(Intent intent) {
    throw new UnsupportedOperationException("Not yet implemented");
  }
  
  @Override
  public void onCreate() {
    startWatch();
    super.onCreate();
  }
  
  @Override
  public void onDestroy() {
    cancelWatch();
    super.onDestroy();
  }
  
  private void cancelWatch() {
    if (watchSubscription != null) {
      watchSubscription.unsubscribe();
    }
  }
  
  private void startWatch() {
    // The first check runs 60 seconds after creation, not immediately.
    watchSubscription = Observable.interval(60, TimeUnit.SECONDS)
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
            checkProtectedServices(aLong);
          }
  
          public void checkProtectedServices(Long aLong) {
            ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            runningServiceNames.clear();
            // A protected name is recorded once for each running service whose class name equals
            // it; repeats do not change the contains test below.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
              for (String protectedServiceName : protectedServiceNames) {
                if (protectedServiceName.equals(service.service.getClassName())) {
                  runningServiceNames.add(protectedServiceName);
                }
              }
            }
            for(String protectedServiceName : protectedServiceNames) {
              if (!runningServiceNames.contains(protectedServiceName)) {
                try {
                  LogUtils.error(protectedServiceName + "没有运行，启动该后台");
                  // The class is resolved from its name at run time. A load failure or start
                  // failure is only logged, and the loop goes on with the remaining names.
                  Intent intent = new Intent(ProtectorService.this, Class.forName(protectedServiceName));
                  startService(intent);
                } catch (Exception e) {
                  LogUtils.error("Service no found!!!");
                }
              }
            }
          }
        });
  }
}
