package com.melrelor.cloudpublishapp.modules.network.http.retry;

/**
 * The retryWhen function under the name UpgradeManager uses; see RetryWhenHandler.
 */
public class RetryPolicy extends RetryWhenHandler {
}
