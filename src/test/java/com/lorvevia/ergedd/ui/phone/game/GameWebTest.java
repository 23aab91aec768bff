/*
 * Drives two game web screens under Robolectric. The /home/gameWebView fragment is attached to a
 * bare FragmentActivity, and its WebView is fed page messages by calling the registered JS
 * interface directly. The test then reads back the JavaScript the fragment evaluates in reply. The
 * /home/planGameWebView activity is built from the Intent the router started and driven through
 * its initGame and exitGame methods. Main-looper work is run before each assertion, and the exit
 * path is judged by clicking ExitDialog buttons and reading isFinishing.
 */
package com.lorvevia.ergedd.ui.phone.game;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.ui.phone.PlanGameWebActivity;
import com.lorvevia.ergedd.ui.phone.fragment.GameWebFragment;
import com.lorvevia.ergedd.view.GameWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;

import app.dialog.exit.ExitDialog;
import app.router.Router;

/**
 * Games: the game page of route /home/gameWebView talks to its page through the JS bridge (initGame answers the
 * game state, submitScore reaches the listener, exitGame asks before leaving); the plan game page of route
 * /home/planGameWebView hides its progress when the game starts and asks before leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class GameWebTest {

    /** A message as the page's bridge script posts it. */
    private static void fromPage(GameWebView web, String json) throws Exception {
        // The bridge is looked up under the name the WebView registered it with; ShadowWebView
        // keeps that registration, so no real page is needed to reach it.
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        // The bridge is held as a plain Object, so postMessage is reached through reflection.
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        // setAccessible lets the call succeed even when the bridge's declaring class is not
        // public.
        post.setAccessible(true);
        post.invoke(bridge, json);
        // Running the main looper executes whatever the bridge posted to the UI thread, so callers
        // can assert right after fromPage returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gamePageAnswersItsBridgeAndAsksBeforeExit() throws Exception {
        String page = TestApp.server.baseUrl() + "/media/game/1/index.html";
        // For this route the router returns the fragment instance instead of starting an activity,
        // so the test has to host it itself.
        GameWebFragment game = (GameWebFragment) Router.getInstance().buildPostcardByPath("/home/gameWebView")
                .withString("url", page).withString("id", "1").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view and webView exist before
        // settle runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, game).commitNow();
        settle();
        GameWebView web = game.webView;
        ShadowWebView shadow = shadowOf(web);
        // The loaded URL gains a td_channelid query whose value starts with cherry_, so only that
        // prefix is checked; the failure message shows the actual URL.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith(page + "?td_channelid=cherry_"));
        // Robolectric's WebView loads nothing, so the client's onPageFinished is invoked by hand
        // to mark the page as loaded.
        web.getWebViewClient().onPageFinished(web, page);

        // initGame answers with the game state, which names this game.
        fromPage(web, "{\"handlerName\":\"initGame\",\"callbackId\":\"cb_1\"}");
        String js = shadow.getLastEvaluatedJavascript();
        // The evaluated script is a call whose one argument is a quoted JSON string. The text
        // between the first '(' and the last ')' is cut out, the outer quotes are stripped, and
        // escaped quotes and backslashes are unescaped. For example, f("{\"a\":1}") becomes
        // {"a":1}. Its responseData field is itself a JSON string, so it is parsed a second time.
        JSONObject answer = new JSONObject(new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))
                .replaceAll("^\"|\"$", "").replace("\\\"", "\"").replace("\\\\", "\\")).getString("responseData"));
        assertEquals("1", answer.getString("gameId"));
        assertEquals("Android", answer.getString("osName"));

        // submitScore reaches the listener with the page's score.
        final String[] score = new String[1];
        // The fragment's own listener is kept so the wrapper below can hand every callback on to
        // it.
        final GameWebView.WebViewListener fragment = web.webViewListener;
        // The delegating wrapper leaves the fragment's behaviour unchanged while recording the
        // string passed to onScoreSubmitted.
        web.setWebViewListener(new GameWebView.WebViewListener() {
            public void onNextLevel() { fragment.onNextLevel(); }
            public boolean onExitRequested() { return fragment.onExitRequested(); }
            public void onPageLoaded() { fragment.onPageLoaded(); }
            public void onPlayComplete() { fragment.onPlayComplete(); }
            public void onScoreSubmitted(String s) { score[0] = s; fragment.onScoreSubmitted(s); }
            public JSONObject getGameState() { return fragment.getGameState(); }
        });
        // The data field is a JSON string, and it reaches the listener unparsed, as the comparison
        // with the raw text shows.
        fromPage(web, "{\"handlerName\":\"submitScore\",\"data\":\"{\\\"score\\\":90}\"}");
        assertEquals("{\"score\":90}", score[0]);

        // exitGame asks first; "cancel" keeps the game, "exit" closes it.
        fromPage(web, "{\"handlerName\":\"exitGame\"}");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ExitDialog && ask.isShowing());
        ask.findViewById(R.id.button_cancel).performClick();
        // Cancel dismisses the dialog and leaves the host activity running.
        assertFalse(host.isFinishing());
        fromPage(web, "{\"handlerName\":\"exitGame\"}");
        // The second exitGame shows a new dialog, so the latest dialog is looked up again before
        // ok is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        // Advancing the paused clock by 200 ms also runs tasks the ok click posted with a delay,
        // before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(host.isFinishing());
    }

    @Test
    public void planGameHidesItsProgressWhenTheGameStartsAndAsksBeforeExit() throws Exception {
        String page = TestApp.server.baseUrl() + "/media/game/2/index.html";
        // This route starts an activity, so the started Intent is caught and the activity is built
        // from it, keeping its url extra.
        Router.getInstance().buildPostcardByPath("/home/planGameWebView").withString("url", page).navigation();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlanGameWebActivity plan = Robolectric.buildActivity(PlanGameWebActivity.class, open).setup().get();
        settle();
        // Unlike the game fragment, the plan page loads the given URL with no added query.
        assertEquals(page, shadowOf(plan.webView).getLastLoadedUrl());
        View progress = plan.findViewById(R.id.game_progress_layout);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // initGame is called directly on the activity, not through a bridge message.
        plan.initGame();
        // One second of virtual time lets any delayed hiding of the progress layout run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, progress.getVisibility());

        plan.exitGame();
        // Idling shows the exit dialog that exitGame posted.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ExitDialog);
        ask.findViewById(R.id.button_ok).performClick();
        // Here ok finishes the activity at once: isFinishing is read with no further looper
        // advance.
        assertTrue(plan.isFinishing());
    }
}
