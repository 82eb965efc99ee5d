// Stand-in for OkGo's StringCallback: the outcome of a request with the response body as text,
// and the upload's progress. Callbacks run on OkHttp's thread, not the main thread.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /** A 2xx response, with its body. */
    public abstract void onSuccess(String s, Call call, Response response);

    /**
     * Bytes of the request body sent so far: currentSize of totalSize, progress from 0 to 1,
     * networkSpeed in bytes per second.
     */
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    /** The request failed or was cancelled (response null), or the server answered non-2xx. */
    public void onError(Call call, Response response, Exception e) {
    }
}
