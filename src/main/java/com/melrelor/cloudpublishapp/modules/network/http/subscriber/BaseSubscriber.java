/*
 * Base RxJava 1 subscriber for network calls. At subscription time, onStart checks connectivity
 * through the application context, and when offline it shows a toast and calls onCompleted, whose
 * body is empty here.
 */
package com.melrelor.cloudpublishapp.modules.network.http.subscriber;

import com.melrelor.cloudpublishapp.MyApplication;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.util.NetworkUtils;

import rx.Subscriber;

/**
 * 观察者基类：
 */

public abstract class BaseSubscriber<T> extends Subscriber<T>
{
    @Override
    public void onStart()
    {
        super.onStart();
        //可以在这里显示加载对话框
        if (!NetworkUtils.isNetworkAvailable(MyApplication.getContext()))
        {
            ToastUtils.show("当前网络不可用，请检查网络情况");
            // Only the onCompleted hook is called; the subscription itself is not cancelled here.
            onCompleted(); //这里可以发送网络状态错误事件
            return;
        }
    }

    @Override
    public void onCompleted()
    {
        //这里可以关闭对话框
    }
}
