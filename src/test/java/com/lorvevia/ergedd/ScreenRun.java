/*
 * Runs one activity through Robolectric as system properties direct, and reports what it shows.
 * run builds the intent, which is either the launcher intent or a named class with typed extras.
 * It sets the activity up, advances the main looper and the wall clock in settle, and then calls
 * show, which prints the visible view tree and writes PNGs. An optional click repeats settle and
 * show on the activity that the click started. find and show both look at the latest dialog when
 * it is showing.
 */
package com.lorvevia.ergedd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (tools/start.sh): starts the program in its host, Robolectric, as a user meets it.
 * Robolectric creates the application from the manifest (TestApp, which is App with the stand-in server); this
 * starts the launcher activity, or the one named by -Dscreen.activity with -Dscreen.extras ("key=value,key:int=1,
 * key:boolean=true"), prints what the screen shows (each visible view's class, id name and text, and a dialog over
 * it), writes a PNG of it to target/screens/, and with -Dscreen.click=<view id name> clicks that view and prints the
 * screen that follows. Frames run as on a device, one each 16 ms as time passes, so a screen that asks for a new
 * layout on every layout pass still settles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRun {

    @Test
    public void run() throws Exception {
        // This is set before any activity is built. Frames then come only as idleFor moves the
        // looper clock, one per 16 ms of looper time.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Intent intent;
        String name = System.getProperty("screen.activity", "");
        // An empty property selects the package's launcher intent. Both branches give an intent
        // with an explicit component, and that component names the class to build.
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        }
        // Each comma-separated item is key=value, split at the first '=', so "x=a=b" puts the
        // string "a=b" under "x". Items without '=', including the empty default, are skipped. A
        // ":int" or ":boolean" suffix picks the extra's type and is cut off by its length (4 or
        // 8), so "age:int=3" puts int 3 under "age".
        for (String extra : System.getProperty("screen.extras", "").split(",")) {
            if (!extra.contains("=")) {
                continue;
            }
            String key = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":boolean")) {
                intent.putExtra(key.substring(0, key.length() - 8), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, post-create, resume and visible before
        // the first settle.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        show(activity);

        String click = System.getProperty("screen.click", "");
        if (click.isEmpty()) {
            return;
        }
        // The name is resolved as an id resource in the activity's package; an unknown name gives
        // 0.
        int id = activity.getResources().getIdentifier(click, "id", activity.getPackageName());
        View target = find(activity, id);
        if (target == null) {
            System.out.println("no visible view with id " + click);
            return;
        }
        System.out.println("== click " + click);
        // A click handler may post work or start an activity, so settle runs before anything is
        // read.
        target.performClick();
        settle();
        // Only the first recorded start is followed. If it names a component, that activity is
        // built, settled and becomes the one shown; otherwise the intent is printed and the same
        // activity is shown again.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(nextCls, next).setup().get();
            settle();
        } else if (next != null) {
            System.out.println("started: " + next);
        }
        show(activity);
    }

    /** Lets two seconds pass on the main looper, which runs what the screen posts, and the stand-in server answer. */
    private static void settle() throws InterruptedException {
        // There are 40 rounds of 50 ms. The looper clock moves 2 s in all, and the matching real
        // sleeps give background threads, such as network answers, wall time to post their results
        // back.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static View find(Activity activity, int id) {
        // A showing dialog is searched first, so an id found both there and in the activity
        // resolves to the dialog's view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            View v = dialog.getWindow().getDecorView().findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return activity.getWindow().getDecorView().findViewById(id);
    }

    private static void show(Activity activity) throws Exception {
        // "(finishing)" marks an activity that called finish during setup or after the click.
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        print(root, "");
        png(root, activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            System.out.println("== dialog " + dialog.getClass().getName());
            View decor = dialog.getWindow().getDecorView();
            print(decor, "");
            png(decor, activity.getClass().getSimpleName() + "-dialog");
        }
    }

    private static void print(View v, String indent) {
        // A view that is not visible is skipped together with its whole subtree, because children
        // are only visited further down.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        // Views without a positive id print no id. getResourceEntryName throws a RuntimeException
        // for an id that is not a resource, and in that case the raw number is printed.
        if (v.getId() > 0) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(v.getId());
            }
        }
        // Empty texts add nothing. The indent grows by two spaces per level of the tree.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void png(View root, String name) throws Exception {
        // A view that was never laid out has size 0, and 720x1280 is used for it instead. The root
        // is then measured and laid out at exactly this size before it is drawn.
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory and named after the activity's simple
        // name, so a later screen of the same class overwrites the earlier PNG. mkdirs creates the
        // folder when it is missing.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("(screen written to " + out + ")");
    }
}
