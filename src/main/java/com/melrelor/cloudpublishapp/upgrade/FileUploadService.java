/*
 * Uploads a local file to the upload server and reports progress and the resulting public address
 * through callbacks. Both public methods run the same chain: emit the file on the io scheduler,
 * hash it, name the remote copy after the hash, then run startUpload, which emits the shared
 * TransferTask each time the whole percent rises. Only the last of those emissions is kept.
 * uploadFile turns it into a public url for an UploadListener, while uploadFileWithCallback first
 * sends the remote path to the user-picture API, then hands a Material to an UploadCallback and
 * deletes the local file. Results reach the callbacks on the Android main thread.
 */
package com.melrelor.cloudpublishapp.upgrade;

import android.util.Log;

import com.melrelor.cloudpublishapp.bean.material.Material;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.modules.network.ftp.TransferTask;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.FileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileUploadService {
    /**
     * Created on the first getInstance call and shared by all later callers.
     */
    private static FileUploadService instance;

    public static FileUploadService getInstance() {
        if (instance == null) {
            instance = new FileUploadService();
        }
        return instance;
    }

    public interface UploadListener {
        void onProgress(TransferTask task);

        void onSuccess(String url, String localPath, TransferTask task);

        void onFail(String message);
    }

    public interface UploadCallback {
        void onUploaded(Material material, String message);

        void onFail(String message);
    }

    /**
     * Steps: hash the file (on the io scheduler), name it remotely, upload it while reporting
     * progress, then report the public url from the last emission only.
     */
    public Subscription uploadFile(File file, final UploadListener listener) {
        // One task object per call is shared by every stage below: the hash step writes its note
        // and remote path, startUpload updates its sizes and percent, and the subscriber reads its
        // remote path.
        final TransferTask task = new TransferTask(file.getPath());
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                emitFile(subscriber);
            }

            public void emitFile(Subscriber<? super File> subscriber) {
                // Emits a single item, the file, so the hash and upload below run once per
                // subscription.
                subscriber.onNext(file);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).map(new Func1<File, String>() {
            @Override
            public String call(File file1) {
                // Runs on the io thread chosen by subscribeOn above, so hashing the file content
                // stays off the caller's thread.
                return md5Of(file1);
            }

            public String md5Of(File file1) {
                return FileUtils.computeMd5(file1);
            }
        }).flatMap(new Func1<String, Observable<? extends TransferTask>>() {
            @Override
            public Observable<? extends TransferTask> call(String s) {
                return prepareRemotePath(s);
            }

            public Observable<TransferTask> prepareRemotePath(String md5) {
                task.setNote(md5);
                // The remote name is the MD5 hash followed by whatever FileUtils.getFileExtension
                // returns for the original name, so two files with the same bytes and extension
                // get the same remote path.
                task.setRemotePath(md5 + FileUtils.getFileExtension(file.getName()));
                // startUpload emits at most one item per whole percent, from the upload callback
                // thread; the buffer applied right after this flatMap holds them if downstream is
                // slower, instead of failing on backpressure.
                return startUpload(task)
                        .subscribeOn(Schedulers.io());
            }
        })
                .onBackpressureBuffer()
                .doOnNext(new Action1<TransferTask>() {
                    @Override
                    public void call(TransferTask progressTask) {
                        notifyProgress(progressTask);
                    }

                    public void notifyProgress(TransferTask progressTask) {
                        if (listener != null) {
                            // The listener receives the shared task rather than progressTask; they
                            // are the same object, because startUpload only emits the task it was
                            // given.
                            listener.onProgress(task);
                        }
                    }
                })
                .takeLast(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // takeLast(1) above lets only the final progress emission through, once
                        // the upload completes. startUpload's success path completes without
                        // emitting, so this runs only if at least one percent increase was
                        // reported, and an error from any stage goes to onError instead.
                        handleResult((TransferTask) o);
                    }

                    public void handleResult(TransferTask uploaded) {
                        // The public url is the server base url, then "show/", then the hash-based
                        // remote path set in the flatMap step.
                        String url = AppConfig.ServerConfig.getSwallowUrl() + "show/" + task.getRemotePath();
                        if (listener != null) {
                            listener.onSuccess(url, uploaded.getLocalPath(), task);
                        }
                    }
                });
    }

    public Subscription uploadFileWithCallback(File file, final UploadCallback callback) {
        // As in uploadFile, one shared task carries the hash, remote path and progress between
        // stages; no progress is reported to the caller here.
        final TransferTask task = new TransferTask(file.getPath());
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                emitFile(subscriber);
            }

            public void emitFile(Subscriber<? super File> subscriber) {
                subscriber.onNext(file);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).map(new Func1<File, String>() {
            @Override
            public String call(File file1) {
                return md5Of(file1);
            }

            public String md5Of(File file1) {
                return FileUtils.computeMd5(file1);
            }
        }).flatMap(new Func1<String, Observable<? extends TransferTask>>() {
            @Override
            public Observable<? extends TransferTask> call(String s) {
                return prepareRemotePath(s);
            }

            public Observable<TransferTask> prepareRemotePath(String md5) {
                task.setNote(md5);
                task.setRemotePath(md5 + FileUtils.getFileExtension(file.getName()));
                return startUpload(task)
                        .subscribeOn(Schedulers.io());
            }
        })
                .onBackpressureBuffer()
                .takeLast(1)
                .flatMap(new Func1<TransferTask, Observable<String>>() {
                    @Override
                    public Observable<String> call(TransferTask uploaded) {
                        return updatePicture(uploaded);
                    }

                    // Runs once, on the single item left by takeLast(1), and sends the hash-based
                    // remote path as the new user picture; the material url below is built from
                    // the remote path, not from the string this returns.
                    public Observable<String> updatePicture(TransferTask uploaded) {
                        return ApiClient.create(UserApi.class)
                                .updateUserPicture(task.getRemotePath())
                                .subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onError(Throwable e) {
                        // The local file is deleted on failure as well as on success, so callers
                        // should not expect it to remain after either callback.
                        FileUtils.deleteFile(task.getLocalPath());
                        if (callback != null) {
                            callback.onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleUrl((String) o);
                    }

                    public void handleUrl(String url) {
                        FileUtils.deleteFile(task.getLocalPath());
                        Material material = new Material();
                        // Same url form as uploadFile: server base, "show/", remote path; the
                        // message passed to onUploaded is always null.
                        material.setUrl(AppConfig.ServerConfig.getSwallowUrl() + "show/" + task.getRemotePath());
                        if (callback != null) {
                            callback.onUploaded(material, null);
                        }
                    }
                });
    }

    // 上传文件，进度百分比增加时发出任务，上传成功后结束
    private Observable<TransferTask> startUpload(final TransferTask task) {
        return Observable.create(new Observable.OnSubscribe<TransferTask>() {
            @Override
            public void call(Subscriber<? super TransferTask> subscriber) {
                upload(subscriber);
            }

            public void upload(Subscriber<? super TransferTask> subscriber) {
                try {
                    File file = new File(task.getLocalPath());
                    // The total is the file length in bytes at upload start; onSuccess later
                    // copies it into bytesDone to mark the task finished.
                    task.setTotalSize(file.length());
                    // Posts to the server base url plus "upload", tagged "upload", which OkGo uses
                    // to cancel requests by tag; the form field name and the sent file name are
                    // both the remote path.
                    PostRequest request = (PostRequest) OkGo.post(AppConfig.ServerConfig.getSwallowUrl() + "upload")
                            .tag("upload");
                    request.params(task.getRemotePath(), file, task.getRemotePath())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    task.setBytesDone(task.getTotalSize());
                                    // Success completes the stream without emitting; bytesDone is
                                    // set to the total first so the shared task reads as finished.
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                                    Log.d("devlog", "okGo, upload, upProgress = " + progress);
                                    if (task != null) {
                                        task.setBytesDone(currentSize);
                                        // Example: progress 0.456 gives percent 45. A later 0.459
                                        // also gives 45 and is not emitted, so the task's percent
                                        // only rises and each whole-percent step goes out once.
                                        long percent = (long) (progress * 100);
                                        if (percent > task.getPercent()) {
                                            task.setPercent(percent);
                                            subscriber.onNext(task);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    subscriber.onError(e);
                                }
                            });
                } catch (Exception e) {
                    // Exceptions thrown while building or starting the request are reported
                    // through onError, the same way as network failures.
                    subscriber.onError(e);
                }
            }
        });
    }
}
