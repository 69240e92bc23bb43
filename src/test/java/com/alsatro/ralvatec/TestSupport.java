package com.alsatro.ralvatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alsatro.ralvatec.controller.task.CheckPassTask;
import com.alsatro.ralvatec.model.PassOpenHelper;
import com.alsatro.ralvatec.view.base.BaseActivity;
import com.j256.ormlite.dao.DaoManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/**
 * Shared set-up of the screen tests: a fresh database and fresh static state for each test, and
 * AsyncTasks run in line.
 */
public final class TestSupport {

    public static final String PASS = "master1";

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void reset() throws Exception {
        Field helper = PassOpenHelper.class.getDeclaredField("sInstance");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((PassOpenHelper) helper.get(null)).close();
        }
        helper.set(null, null);
        for (String dao : new String[] { "categoryDao", "itemDao" }) {
            Field f = PassOpenHelper.class.getDeclaredField(dao);
            f.setAccessible(true);
            f.set(null, null);
        }
        DaoManager.clearCache();
        Field attempts = CheckPassTask.class.getDeclaredField("currentPassAttempts");
        attempts.setAccessible(true);
        attempts.set(null, 0);
        BaseActivity.isAppWentToBg = false;
        BaseActivity.isWindowFocused = false;
        BaseActivity.isBackPressed = false;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Delivers what the main thread has queued, such as the tasks' onPostExecute. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest activity started and not yet read, or null (Robolectric keeps one list for the app). */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Skips started activities until one of the given class, which it returns (or null). */
    public static Intent nextOf(Activity activity, Class<?> target) {
        Intent intent;
        while ((intent = next(activity)) != null) {
            if (intent.getComponent() != null && target.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
