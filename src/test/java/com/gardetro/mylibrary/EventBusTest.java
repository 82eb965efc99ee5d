/*
 * Robolectric tests of RxBus delivery to a BaseActivity. Each test builds a live activity,
 * subscribes it to String events through registerCallback, posts events, and then runs the main
 * looper so that queued deliveries finish before the asserts. Together they check filtering by
 * class, no replay of earlier posts, and silence after the activity is destroyed.
 */
package com.gardetro.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gardetro.mylibrary.base.BaseActivity;
import com.gardetro.mylibrary.modules.bus.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The bus reaches the live screens subscribed to the posted class, and no one else. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    public static class ListeningActivity extends BaseActivity {
        /**
         * Collects delivered events so the tests can count and read them.
         */
        final List<String> received = new ArrayList<>();

        void listen() {
            registerCallback(String.class, new ResultCallback<String>() {
                @Override
                public void onResult(String event) {
                    received.add(event);
                }
            });
        }
    }

    private static void deliver() {
        // Runs every task queued on the main looper, so any delivery posted there is done before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deliversOnlyEventsOfTheSubscribedClass() {
        ListeningActivity activity = Robolectric.buildActivity(ListeningActivity.class).setup().get();
        activity.listen();
        // An Integer is posted first, so the assert shows it was filtered out rather than counted.
        RxBus.getInstance().post(42);
        RxBus.getInstance().post("orderUpdate");
        deliver();
        assertEquals(1, activity.received.size());
        assertEquals("orderUpdate", activity.received.get(0));
    }

    @Test
    public void doesNotReplayEventsPostedBeforeSubscribing() {
        ListeningActivity activity = Robolectric.buildActivity(ListeningActivity.class).setup().get();
        // Posted before listen(), so a bus that replayed earlier events would deliver it and fail
        // the size check.
        RxBus.getInstance().post("old");
        activity.listen();
        deliver();
        assertEquals(0, activity.received.size());
    }

    @Test
    public void destroyedScreenReceivesNothing() {
        ActivityController<ListeningActivity> controller = Robolectric.buildActivity(ListeningActivity.class).setup();
        ListeningActivity activity = controller.get();
        activity.listen();
        // The activity goes through pause, stop and destroy after subscribing, so the event posted
        // afterwards must not reach it.
        controller.pause().stop().destroy();
        RxBus.getInstance().post("late");
        deliver();
        assertEquals(0, activity.received.size());
    }
}
