/*
 * Robolectric tests with native graphics drive the colouring and drawing pages through touches and
 * toolbar clicks, then read pixels back from the painting view's colour bitmap to check what
 * changed. Each test opens PaintActivity from the intent the app queued, either from the painting
 * list or from a router link, and start waits until the view reports its SVG ready. Only then are
 * the fragment, its painting view and the bitmap read. The touch, pickColor and login helpers feed
 * the pages the same inputs a user would, and login has to run before the second save click
 * succeeds.
 */
package com.lorvevia.ergedd.ui.color;

import static com.lorvevia.ergedd.TestApp.settle;
import static com.lorvevia.ergedd.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.ui.color.fragment.DrawFragment;
import com.lorvevia.ergedd.ui.color.fragment.PaintFragment;
import com.lorvevia.ergedd.ui.color.view.PaintingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.router.Router;
import app.util.LoginManager;

/** The painting list, the colouring page (bucket fill, undo, save) and the drawing page (pen strokes, undo). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintTest {

    /**
     * Fails at once if no activity was queued or it is not PaintActivity, then polls up to three
     * times for stampMode, which the test takes as the sign that the SVG is drawn and taps can
     * fill.
     */
    private static PaintActivity start(Intent intent) {
        assertNotNull("no page started", intent);
        assertEquals(PaintActivity.class.getName(), intent.getComponent().getClassName());
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class, intent).setup().get();
        PaintingView view = activity.findViewById(R.id.painting_view);
        // The SVG comes from the stand-in server and is drawn on the painting view's work thread.
        // (Up to 30 s: the machine may be busy.)
        for (int i = 0; i < 3 && !view.stampMode; i++) {
            waitFor(() -> view.stampMode);
        }
        // The failure message gathers the view's width, busy and blocked flags, the loading dialog
        // and the activity's finishing state, so a timeout shows where loading stopped.
        assertTrue("the SVG did not get ready: " + view.svgResId + " w=" + view.viewWidth + " finishing=" + activity.isFinishing() + " busy=" + view.busy + " blocked=" + view.inputBlocked + " dialog=" + (view.loadingDialog != null && view.loadingDialog.isShowing()), view.stampMode);
        return activity;
    }

    /**
     * Pops the oldest intent the application started, or null if none is queued, which start's
     * assertNotNull turns into a clear failure.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds a single-pointer event whose down and event times are both now with meta state 0,
     * hands it straight to the view rather than through a window, and recycles it after dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Asks for a code, then logs in with the code the test server issued for that number; settle
     * between the steps lets the request reach the server before smsCodeFor reads it.
     */
    private static void login(PaintActivity activity) throws InterruptedException {
        LoginManager.sendSmsCode(activity, "13800138000", 0, null);
        settle();
        LoginManager.loginWithPhoneUserResp("13800138000", TestApp.server.smsCodeFor("13800138000"), null);
        settle();
        assertTrue(app.util.AppUtils2.isLoggedIn());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
     * position must be one the palette already shows.
     */
    private static void pickColor(RecyclerView colors, int position) throws InterruptedException {
        colors.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    @Test
    public void paintingFromTheListFillsTheTappedRegionUndoesItAndSavesTheWork() throws Exception {
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class).setup().get();
        settle();
        RecyclerView rows = list.findViewById(R.id.rview_phone_playlist_list);
        // The list holds two paintings, and clicking the first row queues the PaintActivity intent
        // that start then picks up.
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        PaintActivity activity = start(nextStarted());
        PaintFragment page = (PaintFragment) activity.getSupportFragmentManager().findFragmentByTag("paint_fragment");
        PaintingView view = page.mPaintingView;
        // The test keeps this one reference and expects every later fill, undo and redo to show up
        // in it.
        Bitmap colours = view.getColorBitmap();
        int size = view.viewWidth;
        int centre = size / 2;
        // For a width of 800: centre 400, ring 120 (outside the circle, inside the frame), the
        // circle's line at 200, and centre - size/5 = 240 still inside the circle.
        int ring = size * 15 / 100; // between the frame (5%) and the circle (25%..75%)

        pickColor(page.colorView, 3);
        int chosen = page.currentColor;
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.color_7BD337), chosen);
        // A down and an up at the same point make a tap, which bucket-fills the region under it.
        touch(view, MotionEvent.ACTION_DOWN, centre, centre);
        touch(view, MotionEvent.ACTION_UP, centre, centre);
        settle();
        // The inside of the circle takes the colour; the ring around it and the line stay unpainted.
        assertEquals(chosen, colours.getPixel(centre, centre));
        assertEquals(chosen, colours.getPixel(centre, centre - size / 5));
        // Unpainted pixels read 0, fully transparent, so 0 marks that the fill stopped at the
        // line.
        assertEquals(0, colours.getPixel(ring, centre));
        assertEquals(0, colours.getPixel(centre, size / 4));
        assertTrue(page.canUndo);

        // A tap on the circle's line fills nothing and adds no undo step.
        touch(view, MotionEvent.ACTION_DOWN, centre, size / 4);
        touch(view, MotionEvent.ACTION_UP, centre, size / 4);
        // paintIndex still counts only the first fill; this is read without settling, right after
        // the tap.
        assertEquals(1, view.paintIndex);

        // Undo clears the fill back to 0, leaves nothing to undo and enables redo; redo puts the
        // colour back.
        activity.findViewById(R.id.toolbar_undo).performClick();
        settle();
        assertEquals(0, colours.getPixel(centre, centre));
        assertFalse(page.canUndo);
        assertTrue(page.canRedo);
        activity.findViewById(R.id.toolbar_redo).performClick();
        settle();
        assertEquals(chosen, colours.getPixel(centre, centre));

        // Saving asks for a login first; logged in, the work is written and uploaded.
        activity.findViewById(R.id.toolbar_ok).performClick();
        settle();
        // The first save while logged out only opens the tip dialog and writes nothing.
        assertTrue(page.tipDialog.isShowing());
        page.tipDialog.dismiss();
        login(activity);
        activity.findViewById(R.id.toolbar_ok).performClick();
        // Saving finishes asynchronously, so waitFor polls hasSaved before the work id and file
        // are read.
        waitFor(() -> page.hasSaved);
        assertTrue(page.hasSaved);
        assertNotNull(page.mWorkId);
        // The saved PNG is read back from the path WorksFiles gives for the new work id.
        byte[] png = java.nio.file.Files.readAllBytes(app.color.util.WorksFiles.colorDir(activity, page.mWorkId).toPath());
        Bitmap saved = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
        // The snapshot is RGB_565: the colour comes back to within its rounding.
        int got = saved.getPixel(centre, centre);
        // Shifts 0, 8 and 16 compare blue, green and red. RGB 565 keeps red and blue in 5 bits
        // (steps of 8) and green in 6, so a channel of 100 comes back as 96, within the tolerance
        // of 8.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Math.abs(((got >> shift) & 0xFF) - ((chosen >> shift) & 0xFF)) <= 8);
        }
    }

    @Test
    public void drawingPageStrokeChangesThePixelsAlongItsPathAndUndoRestoresThem() throws Exception {
        // svgId=p2 with mode=1 opens the page whose fragment the test casts to DrawFragment.
        Router.getInstance().buildPostcard(Uri.parse("mediaapp://media.example/home/paint?svgId=p2&mode=1")).navigation();
        PaintActivity activity = start(nextStarted());
        DrawFragment page = (DrawFragment) activity.getSupportFragmentManager().findFragmentByTag("paint_fragment");
        PaintingView view = page.paintingView;
        pickColor(activity.findViewById(R.id.recyclerview_color), 2);
        int chosen = RuntimeEnvironment.getApplication().getColor(R.color.color_F33C33);
        Bitmap colours = view.getColorBitmap();
        // For a 1000×1000 view the stroke runs along y=150 from x=200 to x=800, and its midpoint
        // 500 must be unpainted before drawing.
        int y = view.viewHeight * 15 / 100;
        int x0 = view.viewWidth * 20 / 100;
        int x1 = view.viewWidth * 80 / 100;
        assertEquals(0, colours.getPixel((x0 + x1) / 2, y));

        touch(view, MotionEvent.ACTION_DOWN, x0, y);
        // The pauses spread the down, move and up events out in time rather than sending them back
        // to back.
        Thread.sleep(50);
        touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y);
        Thread.sleep(50);
        touch(view, MotionEvent.ACTION_MOVE, x1, y);
        Thread.sleep(50);
        touch(view, MotionEvent.ACTION_UP, x1, y);
        // canSave turns true once the stroke is committed; waitFor polls it because that happens
        // after the up event.
        waitFor(() -> page.canSave);
        assertTrue(page.canSave);
        // The step is a quarter of 8 parts of the span: 200..800 gives step 75 and nine samples
        // from 200 to 800, each of which must carry the pen colour.
        for (int x = x0; x <= x1; x += (x1 - x0) / 8) {
            assertEquals("pixel at " + x, chosen, colours.getPixel(x, y));
        }
        // Off the stroke nothing changed.
        assertEquals(0, colours.getPixel((x0 + x1) / 2, view.viewHeight / 2));

        // The count undo returns falls from 2 to 1 across the two calls, and after the first call
        // every sampled pixel on the stroke is 0 again.
        assertEquals(2, view.undo());
        for (int x = x0; x <= x1; x += (x1 - x0) / 8) {
            assertEquals("pixel at " + x, 0, colours.getPixel(x, y));
        }
        assertEquals(1, view.undo());
    }
}
