// Stand-in for OkGo's PostRequest: a multipart/form-data POST of the files added with params,
// sent through OkHttp with upload progress reported to the callback.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class PostRequest {
    private final String url;
    private Object tag;
    private final List<String[]> fileParts = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public PostRequest(String url) {
        this.url = url;
    }

    /** The tag OkGo.cancelTag cancels this request by. */
    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Adds a file as the form field key, sent under fileName. */
    public PostRequest params(String key, File file, String fileName) {
        fileParts.add(new String[]{key, fileName});
        files.add(file);
        return this;
    }

    /** Sends the request in the background; the callback gets progress and the outcome. */
    public void execute(final StringCallback callback) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) {
            String name = fileParts.get(i)[1];
            String type = URLConnection.guessContentTypeFromName(name);
            multipart.addFormDataPart(fileParts.get(i)[0], name,
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), files.get(i)));
        }
        Request request = new Request.Builder()
                .url(url)
                .tag(tag)
                .post(new ProgressBody(multipart.build(), callback))
                .build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body() != null ? response.body().string() : "";
                    if (response.isSuccessful())
                        callback.onSuccess(body, call, response);
                    else
                        callback.onError(call, response, new IOException("HTTP " + response.code() + " " + body));
                } catch (IOException e) {
                    callback.onError(call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Wraps a body and reports each chunk written to the network. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final StringCallback callback;

        ProgressBody(RequestBody delegate, StringCallback callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            final long start = System.currentTimeMillis();
            Sink counting = new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long elapsed = Math.max(1, System.currentTimeMillis() - start);
                    callback.upProgress(written, total, total > 0 ? (float) written / total : 0f,
                            written * 1000 / elapsed);
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
