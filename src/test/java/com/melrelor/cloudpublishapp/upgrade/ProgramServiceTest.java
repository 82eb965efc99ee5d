/*
 * Tests ProgramService's save, load and delete against the GreenDao database under Robolectric,
 * with user 42 as the current account. A program of user 7 is written straight through the DAO, so
 * loads have to leave it out. The service does its work off the main thread and calls back on the
 * main looper. done and load store each outcome, success or "fail: …", in an AtomicReference, and
 * await idles the looper until that reference is filled.
 */
package com.melrelor.cloudpublishapp.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrelor.cloudpublishapp.bean.program.ProgramData;
import com.melrelor.cloudpublishapp.bean.program.ProgrammeDescribe;
import com.melrelor.cloudpublishapp.bean.program.templet.WindowVideo;
import com.melrelor.cloudpublishapp.db.GreenDaoManager;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.gardetro.mylibrary.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ProgramServiceTest {

    /**
     * One VIDEO window that fills a 1920x1080 program; the load check looks for it as a
     * WindowVideo.
     */
    private static final String PREVIEW = "<program width=\"1920\" height=\"1080\">"
            + "<window type=\"VIDEO\" x=\"0\" y=\"0\" width=\"1920\" height=\"1080\"/></program>";

    @Test
    public void savesLoadsAndDeletesTheUsersPrograms() throws Exception {
        // Makes 42 the current user. program() sets no owner, yet the loaded rows carry 42, so
        // saving assigns it.
        UserManager.getInstance().saveAccount("42", "secret");
        ProgramData first = program("first");
        ProgramData second = program("second");
        ProgramData foreign = program("foreign");
        // Inserted directly with owner 7, so it never passes through the service and must not come
        // back from load.
        foreign.setOwnerid(7L);
        GreenDaoManager.getInstance().getDaoSession().getProgramDataDao().insert(foreign);

        final AtomicReference<Object> saved = new AtomicReference<>();
        ProgramService.getInstance().savePrograms(Arrays.asList(first, second), done(saved));
        assertEquals("done", await(saved));

        List<ProgramData> programs = load();
        assertEquals(2, programs.size());
        // Newest first, only the current user's, with the layout parsed back from its JSON.
        assertEquals("second", programs.get(0).getProgrammename());
        assertEquals("first", programs.get(1).getProgrammename());
        assertEquals(Long.valueOf(42), programs.get(1).getOwnerid());
        assertEquals(Integer.valueOf(30), programs.get(1).getPlaytime());
        assertTrue(programs.get(1).getProgrammeDescribe().getPreviewContentXML().getWindowList().get(0) instanceof WindowVideo);

        final AtomicReference<Object> deleted = new AtomicReference<>();
        ProgramService.getInstance().deletePrograms(Collections.singletonList(first), done(deleted));
        assertEquals("done", await(deleted));
        programs = load();
        assertEquals(1, programs.size());
        assertEquals("second", programs.get(0).getProgrammename());
    }

    private static ProgramData program(String name) {
        ProgramData program = new ProgramData();
        program.setProgrammename(name);
        program.setPlaytime(30);
        // toJson turns the XML into a quoted, escaped JSON string, so its inner quotes survive as
        // the "previewcontent" value.
        ProgrammeDescribe describe = JsonUtil.fromJson("{\"previewcontent\":" + JsonUtil.toJson(PREVIEW) + "}",
                ProgrammeDescribe.class);
        program.setProgrammeDescribe(describe);
        // The JSON form is kept alongside the object, since loads parse the layout back from it.
        program.setProgramDescribeStr(JsonUtil.toJson(describe));
        return program;
    }

    @SuppressWarnings("unchecked")
    private static List<ProgramData> load() throws Exception {
        final AtomicReference<Object> loaded = new AtomicReference<>();
        ProgramService.getInstance().loadPrograms(new ProgramService.ListCallback() {
            @Override
            public void onLoaded(List<ProgramData> programs) {
                loaded.set(programs);
            }

            @Override
            public void onFail(String message) {
                loaded.set("fail: " + message);
            }
        });
        Object result = await(loaded);
        // The failure message is the stored value, so a "fail: …" result shows its cause.
        assertTrue(String.valueOf(result), result instanceof List);
        return (List<ProgramData>) result;
    }

    private static ProgramService.CompletionCallback done(final AtomicReference<Object> result) {
        return new ProgramService.CompletionCallback() {
            @Override
            public void onDone() {
                // Any outcome fills the reference, which lets await return at once for either
                // result.
                result.set("done");
            }

            @Override
            public void onFail(String message) {
                result.set("fail: " + message);
            }
        };
    }

    /**
     * The work runs on the io scheduler and reports on the main looper, which the test drives.
     */
    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        // Polls for at most 10 s of real time. Idling the main looper runs the posted callback,
        // and a timeout returns null, which fails the caller's assertion.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result.get();
    }
}
