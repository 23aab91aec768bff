/*
 * Checks the state App.onCreate leaves once Robolectric has created the application: the shared
 * application holder, the database file and the route table. It opens a writable database, then
 * routes a path and inspects the activity start that Robolectric recorded.
 */
package com.lorvevia.ergedd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.ui.phone.activity.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppContextHolder;
import app.router.Router;

/** App.onCreate as a process start runs it: database, app holder, routing. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void onCreateOpensDatabaseAndRoutesPaths() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertEquals(app, AppContextHolder.getApplication());

        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
        assertNotNull(helper);
        // The file is looked up by name on the next line, and asking for a writable database is
        // what makes the helper open the file.
        helper.getWritableDatabase();
        assertTrue(app.getDatabasePath("kid-song-database.db").exists());

        Router.getInstance().buildPostcardByPath("/home/feedback").navigation();
        // Navigation can post its work to the main looper, so the looper is idled first; otherwise
        // no started activity would have been recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
    }
}
