/*
 * Base for the app's Robolectric tests. Before each test it clears the static singletons of the
 * broadcast manager, DataModel, ReminderCache and DiskCache by reflection, resets
 * ReminderManager's calendar id, and then starts the Stubs services and device setup. Tests launch
 * screens with start and let background work land by running the main looper in waitFor. They read
 * results through nextStarted, itemAt and findText. loadedData and recordDataUpdates build on
 * waitFor and the broadcast manager, so they only see instances created after this reset.
 */
package com.beldeza.beldeza_mobile;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.model.ReminderCache;
import com.beldeza.beldeza_mobile.model.ReminderManager;
import com.beldeza.beldeza_mobile.util.cache.DiskCache;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.Stubs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts as a fresh process would, with the stand-ins of stubs/ running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        // Screens of earlier tests stay registered with the old broadcast manager.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        // Clearing these singletons makes the next getInstance call build a new instance for this
        // test instead of reusing state loaded by an earlier one.
        setStatic(DataModel.class, "sInstance", null);
        setStatic(ReminderCache.class, "sInstance", null);
        setStatic(DiskCache.class, "sInstance", null);
        // ReminderManager's instance is kept rather than cleared, so only its calendar id is put
        // back to -1; setLong on an instance field throws if sInstance is null, so this relies on
        // the instance existing.
        Field calendarId = ReminderManager.class.getDeclaredField("mCalendarId");
        calendarId.setAccessible(true);
        calendarId.setLong(ReminderManager.sInstance, -1);

        // Each test starts the Stubs services and device setup on the current application once the
        // singletons are reset.
        app = RuntimeEnvironment.getApplication();
        Stubs.startServices(app);
        Stubs.setUpDevice(app);
    }

    /**
     * Writes a static field by name, even a private one; getDeclaredField only finds fields
     * declared on type itself, not inherited ones, and a missing name throws NoSuchFieldException.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper until the condition holds: network answers arrive on it.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 10000 ms of wall-clock time; the condition is checked only after each
        // idle, so even one that is already true costs one pass over the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs every task already queued on the main looper, which is where the answers
            // and broadcasts that the condition waits on are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The short sleep gives background threads time to post their next task before the
            // looper is idled again.
            Thread.sleep(10);
        }
        // fail throws an AssertionError, so a condition that never holds ends the test instead of
        // returning.
        fail("timed out");
    }

    /**
     * The DataModel once all four collections have arrived from the service.
     */
    protected DataModel loadedData() throws Exception {
        final DataModel model = DataModel.getInstance(app);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All four collections must be non-empty, so a service that answers with an empty
                // collection makes this time out after 10 seconds.
                return model.getPackages().size() > 0 && model.getChannels().size() > 0
                        && model.getVods().size() > 0 && model.getSvods().size() > 0;
            }
        });
        return model;
    }

    /**
     * The status of each data update that DataModel announces from now on.
     */
    protected List<Boolean> recordDataUpdates() {
        // Filled on the main thread as the looper delivers broadcasts, so callers check it from a
        // waitFor condition.
        final List<Boolean> statuses = new ArrayList<>();
        // Registers on the broadcast manager created after the reset in setUpApp; the receiver is
        // never unregistered, so only this test's manager instance delivers to it.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the status extra is recorded as false.
                statuses.add(intent.getBooleanExtra(DataModel.EXTRA_STATUS, false));
            }
        }, new IntentFilter(DataModel.BROADCAST_DATA_UPDATE));
        return statuses;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through creation to resumed; the idle afterwards runs work the
        // screen posted while starting.
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The item view at position, scrolled into view first.
     */
    protected static View itemAt(RecyclerView list, int position) {
        // Scrolling and then idling lets the list lay out the row; without a view holder at
        // position, findViewHolderForAdapterPosition returns null and itemAt throws
        // NullPointerException.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected Intent nextStarted(Activity activity) {
        // Takes the next intent from the shadow's queue of started activities, so each call
        // returns a later one, and null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The first visible view in the tree whose text is text.
     */
    protected static TextView findText(View view, String text) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so nothing inside it is
        // searched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so styled text matches as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order: the first match found wins, and null comes back when no
            // visible view matches.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
