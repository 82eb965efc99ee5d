package com.melrelor.cloudpublishapp.modules.network.http.subscriber;

/**
 * DefaultSubscriber under the name its callers use: result and failure are ignored.
 */
public class ResponseSubscriber extends DefaultSubscriber {
}
