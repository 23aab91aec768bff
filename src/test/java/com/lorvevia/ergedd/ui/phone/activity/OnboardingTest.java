/*
 * Follows the first-run grade choice. The level screen lists the plans served by the test server,
 * tapping a row marks it selected and starts the detail screen with that plan, and confirming
 * there stores the plan code and starts the main screen. A second case signs in through
 * LoginManager first and builds the detail screen from a plan made in the test, then fetches the
 * user back to see the plan on the account. Started activities are consumed from the application's
 * queue in order by nextStarted.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.PlanDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.core.AppPrefs;
import app.state.AppState;
import app.util.AppUtils2;
import app.util.LoginManager;

/** First run - the level list comes from the server, a choice opens its detail, confirm stores the grade. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void plansListedChoiceOpensDetailConfirmStoresGradeAndOpensMain() throws Exception {
        ShadowLog.stream = System.out;
        // Status 0 with from home_first is the locked first-run mode that the asserts below check.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectBabyLevelActivity.class)
                .putExtra("status", 0).putExtra("from", "home_first");
        SelectBabyLevelActivity select = Robolectric.buildActivity(SelectBabyLevelActivity.class, start).setup().get();
        settle();

        // The plans of GET v3/study_plans are listed; the error picture stays hidden.
        RecyclerView list = select.findViewById(R.id.baby_level_list);
        // The server supplies three plans; position 1 is the one the test picks.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, select.findViewById(R.id.img_network_error_default).getVisibility());
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("中班", ((TextView) row.findViewById(R.id.baby_level_text)).getText().toString());
        // Locked mode (status 0): no back arrow, and the back key is swallowed.
        assertEquals(View.GONE, select.findViewById(R.id.title_back).getVisibility());
        // onKeyDown returning true means the back key was consumed rather than closing the screen.
        assertTrue(select.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(select.isFinishing());

        row.performClick();
        settle();
        // Selection is kept on the adapter's items, and only the tapped one is flagged.
        assertTrue(select.planAdapter.getItems().get(1).isSelected);
        assertFalse(select.planAdapter.getItems().get(0).isSelected);
        Intent detailIntent = nextStarted(BabyLevelDetailActivity.class);
        // The detail intent carries the whole plan as a serializable extra; its code must be
        // non-empty and match the selected item's.
        PlanDataBean plan = (PlanDataBean) detailIntent.getSerializableExtra("data");
        String code = select.planAdapter.getItems().get(1).code;
        assertFalse(code == null || code.isEmpty());
        assertEquals(code, plan.code);

        BabyLevelDetailActivity detail = Robolectric.buildActivity(BabyLevelDetailActivity.class, detailIntent).setup().get();
        settle();
        assertEquals("中班", detail.detailGrade.getText().toString());
        assertEquals(View.VISIBLE, detail.content1Layout.getVisibility());

        // A guest's confirm stores the code and opens the main screen.
        detail.findViewById(R.id.baby_level_detail_enter_layout).performClick();
        settle();
        nextStarted(MainActivity.class);
        assertTrue(detail.isFinishing());
        // The level screen below closes too, so back in the main screen does not return to it.
        assertTrue(select.isFinishing());
        // Read back as a new process reads it.
        AppPrefs.instance = null;
        assertEquals(code, AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getGradeCode());
        assertEquals(code, AppState.getGradeCode());
    }

    @Test
    public void signedInConfirmSendsPlanToServerBeforeOpeningMain() throws Exception {
        String mobile = "13800138001";
        // The level screen is only built, never created, and serves here as the context for the
        // code request.
        LoginManager.sendSmsCode(Robolectric.buildActivity(SelectBabyLevelActivity.class).get(), mobile, 0, null);
        settle();
        LoginManager.loginWithPhoneUserResp(mobile, TestApp.server.smsCodeFor(mobile), null);
        settle();
        assertTrue(AppUtils2.isLoggedIn());

        PlanDataBean plan = new PlanDataBean();
        plan.code = "level3";
        plan.title = "大班";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyLevelDetailActivity.class)
                .putExtra("status", 1).putExtra("data", plan).putExtra("from", "home");
        BabyLevelDetailActivity detail = Robolectric.buildActivity(BabyLevelDetailActivity.class, intent).setup().get();
        // Clears any starts queued while building the screen, so nextStarted sees only what the
        // confirm click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        detail.findViewById(R.id.baby_level_detail_enter_layout).performClick();
        settle();
        nextStarted(MainActivity.class);
        assertEquals("level3", AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getGradeCode());

        // The account on the server now carries the plan.
        LoginManager.fetchUserInfo(null);
        settle();
        assertEquals("level3", User.getCurrent().plan_code);
    }

    /**
     * Same check as in the other tests: the next started intent must exist and target cls, and it
     * is consumed from the queue.
     */
    private static Intent nextStarted(Class<?> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

}
