/*
 * Keeps the current user's programs in the local GreenDao database and publishes programs to
 * devices through the program API. loadPrograms reads the user's rows on the io thread, turns each
 * stored description JSON back into an object and parses its two XML layouts with parseProgramXml.
 * savePrograms does the reverse, serializing the description back to a string before
 * insert-or-replace. saveProgramsToDevices builds one form request holding the device list, the
 * program list, an "add" command listing the program ids and a one-year play window. The database
 * methods deliver results to small callback interfaces on the Android main thread.
 */
package com.melrelor.cloudpublishapp.upgrade;

import android.text.TextUtils;
import android.util.Log;

import com.melrelor.cloudpublishapp.bean.device.DeviceDetail;
import com.melrelor.cloudpublishapp.bean.message.CommandWaitJSON;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdUpdatePaper;
import com.melrelor.cloudpublishapp.bean.program.PlayRuleJSON;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;
import com.melrelor.cloudpublishapp.bean.program.ProgramSaveResponse;
import com.melrelor.cloudpublishapp.bean.program.ProgrammeDescribe;
import com.melrelor.cloudpublishapp.bean.program.templet.ProgramXML;
import com.melrelor.cloudpublishapp.db.GreenDaoManager;
import com.melrelor.cloudpublishapp.db.ProgramDataDao;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.modules.template.parser.sax.SaxParseHelper;
import com.melrelor.cloudpublishapp.modules.template.parser.sax.handler.ProgramXmlHandler;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.ProgramApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.FormatUtils;
import com.gardetro.mylibrary.util.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 节目服务
 */
public class ProgramService {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static ProgramService instance;

    public static ProgramService getInstance() {
        if (instance == null) {
            instance = new ProgramService();
        }
        return instance;
    }

    public interface SaveCallback {
        void onSaved(ProgramSaveResponse response);

        void onFail(String message);
    }

    public interface ListCallback {
        void onLoaded(List<ProgramData> programs);

        void onFail(String message);
    }

    public interface CompletionCallback {
        void onDone();

        void onFail(String message);
    }

    /**
     * 解析节目排版
     */
    public ProgramXML parseProgramXml(String xmlContent) {
        // Null or empty XML yields null, as does an unsupported-encoding failure below;
        // loadPrograms stores that null as the parsed layout.
        if (TextUtils.isEmpty(xmlContent)) {
            return null;
        }

        SaxParseHelper saxParseHelper = SaxParseHelper.getInstance();
        ProgramXmlHandler handler = new ProgramXmlHandler();
        InputStream inputStream;
        try {
            // The string is encoded to UTF-8, decoded back, then encoded again with getBytes(),
            // which uses the platform default charset (UTF-8 on Android); the SAX handler fills a
            // ProgramXML while parsing.
            inputStream = new ByteArrayInputStream(new String(xmlContent.getBytes("UTF-8"), "UTF-8").getBytes());
            saxParseHelper.parse(inputStream, handler);
            return handler.getProgramXML();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 发布节目
     */
    public Subscription saveProgramsToDevices(
            List<DeviceDetail> devices,
            List<ProgramData> programs,
            final SaveCallback callback) {

        Map<String, String> params = new HashMap<>();
        // programmePlayType is sent as the string "0"; every value in this map is a string, with
        // lists and objects serialized to JSON.
        params.put("programmePlayType", 0 + "");
        params.put("deviceDtoJSONArray", JsonUtil.toJson(devices));
        params.put("programmeJSONArray", JsonUtil.toJson(programs));

        // 构建命令体
        CommandWaitJSON commandWaitJSON = new CommandWaitJSON();
        CmdUpdatePaper cmdUpdatePaper = new CmdUpdatePaper();
        cmdUpdatePaper.setType("add");
        for (ProgramData program : programs) {
            // Each program id is narrowed to int with intValue(). A null id throws here before any
            // request is sent, and an id beyond int range wraps.
            cmdUpdatePaper.addProgram(program.getId().intValue());
        }
        // The command is JSON nested inside JSON: the CmdUpdatePaper is serialized into
        // cmdcontent, then the whole wrapper is serialized again into the commandWaitJSON field.
        commandWaitJSON.setCmdtype(cmdUpdatePaper.getMessageType());
        commandWaitJSON.setCmdcontent(JsonUtil.toJson(cmdUpdatePaper));
        params.put("commandWaitJSON", JsonUtil.toJson(commandWaitJSON));
        Log.d("devlog", "commandWaitJSON = " + params.get("commandWaitJSON"));

        // 构建播放时间
        Calendar calendar = Calendar.getInstance();
        String startTime = FormatUtils.formatDateTime(calendar.getTime());
        // The play window starts now and ends at the same clock time one calendar year later, both
        // formatted by FormatUtils.formatDateTime.
        calendar.add(Calendar.YEAR, 1);
        String endTime = FormatUtils.formatDateTime(calendar.getTime());
        PlayRuleJSON playRule = new PlayRuleJSON(startTime, endTime);
        params.put("singPlayJSON", JsonUtil.toJson(playRule));

        // Threading comes from RxTransformers.applySchedulers; the response goes straight to
        // onSaved, and any error's message goes to onFail.
        return ApiClient.create(ProgramApi.class)
                .releaseProgram(params)
                .compose(RxTransformers.<ProgramSaveResponse>applySchedulers())
                .subscribe(new BaseSubscriber<ProgramSaveResponse>() {
                    @Override
                    public void onNext(ProgramSaveResponse response) {
                        handleSaveResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFail(e.getMessage());
                        }
                    }

                    public void handleSaveResponse(ProgramSaveResponse response) {
                        if (callback != null) {
                            callback.onSaved(response);
                        }
                    }
                });
    }

    /**
     * 加载节目
     */
    private Observable<List<ProgramData>> loadProgramsObservable() {
        return Observable.create(new Observable.OnSubscribe<List<ProgramData>>() {
            @Override
            public void call(Subscriber<? super List<ProgramData>> subscriber) {
                queryPrograms(subscriber);
            }

            public void queryPrograms(Subscriber<? super List<ProgramData>> subscriber) {
                try {
                    // Runs on whatever thread subscribes; loadPrograms moves it to the io
                    // scheduler.
                    QueryBuilder<ProgramData> builder = GreenDaoManager.getInstance()
                            .getDaoSession().getProgramDataDao().queryBuilder();

                    // Only rows whose owner id equals the current user's id are returned, ordered
                    // by id descending so the highest id comes first.
                    builder.where(ProgramDataDao.Properties.Ownerid.eq(UserManager.getInstance().getUserId()));
                    builder.orderDesc(ProgramDataDao.Properties.Id);

                    // The whole result list is emitted as a single item, possibly empty; a query
                    // failure goes to onError instead.
                    subscriber.onNext(builder.list());
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        });
    }

    public Subscription loadPrograms(final ListCallback callback) {
        return loadProgramsObservable()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<List<ProgramData>>() {
                    @Override
                    public void call(List<ProgramData> programs) {
                        // Parsing here, before observeOn, keeps the JSON and XML work on the io
                        // thread. The ProgramData objects are changed in place, so the list the
                        // callback receives already carries parsed descriptions.
                        parseDescriptions(programs);
                    }

                    public void parseDescriptions(List<ProgramData> programs) {
                        if (programs == null) {
                            return;
                        }
                        for (ProgramData program : programs) {
                            // Programs without a stored description string pass through with no
                            // ProgrammeDescribe set.
                            if (program.getProgramDescribeStr() != null) {
                                ProgrammeDescribe describe = JsonUtil.fromJson(
                                        program.getProgramDescribeStr(), ProgrammeDescribe.class);
                                // 解析模板缩略图
                                if (describe.getPreviewcontent() != null) {
                                    // Each layout is parsed only when its raw XML is present; an
                                    // empty string gives a null ProgramXML from parseProgramXml.
                                    describe.setPreviewContentXML(
                                            parseProgramXml(describe.getPreviewcontent()));
                                }
                                // 解析模板
                                if (describe.getContent() != null) {
                                    describe.setContentXML(parseProgramXml(describe.getContent()));
                                }
                                program.setProgrammeDescribe(describe);
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ProgramData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(List<ProgramData> programs) {
                        handleList(programs);
                    }

                    public void handleList(List<ProgramData> programs) {
                        if (callback != null) {
                            callback.onLoaded(programs);
                        }
                    }
                });
    }

    /**
     * 保存节目列表
     */
    public void savePrograms(List<ProgramData> programs, final CompletionCallback callback) {
        // The user id string must parse as a long, or a NumberFormatException is thrown to the
        // caller here, before any background work starts.
        final Long ownerId = Long.parseLong(UserManager.getInstance().getUserId());
        Observable.from(programs)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ProgramData>() {
                    @Override
                    public void call(ProgramData program) {
                        saveProgram(program);
                    }

                    public void saveProgram(ProgramData program) {
                        // Every program is stamped with the current owner before writing, which
                        // lets loadPrograms find it again; the description object is serialized
                        // back into the string column that loadPrograms reads.
                        program.setOwnerid(ownerId);
                        program.setProgramDescribeStr(JsonUtil.toJson(program.getProgrammeDescribe()));
                        // insertOrReplace overwrites an existing row with the same key, so saving
                        // a program twice updates it instead of duplicating it.
                        GreenDaoManager.getInstance().getDaoSession()
                                .getProgramDataDao().insertOrReplace(program);
                    }
                })
                .last()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProgramData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ProgramData program) {
                        // last() above turns the per-program stream into one final item, so onDone
                        // fires once after every row is written; an empty list makes last() signal
                        // NoSuchElementException, which arrives as onFail.
                        handleDone(program);
                    }

                    public void handleDone(ProgramData program) {
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                });
    }

    /**
     * 删除程序
     */
    public void deletePrograms(List<ProgramData> programs, final CompletionCallback callback) {
        Observable.from(programs)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ProgramData>() {
                    @Override
                    public void call(ProgramData program) {
                        deleteProgram(program);
                    }

                    public void deleteProgram(ProgramData program) {
                        // Rows are removed by primary key, so only each program's getId() is used
                        // here.
                        GreenDaoManager.getInstance().getDaoSession()
                                .getProgramDataDao().deleteByKey(program.getId());
                    }
                })
                .last()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProgramData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ProgramData program) {
                        // As in savePrograms, last() yields one item so onDone fires once, and an
                        // empty list reaches onFail with last()'s NoSuchElementException.
                        handleDone(program);
                    }

                    public void handleDone(ProgramData program) {
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                });
    }
}
