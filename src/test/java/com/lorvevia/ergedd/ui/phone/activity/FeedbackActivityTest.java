/*
 * Opens FeedbackActivity through its ARouter route and builds the started intent, then opens the
 * form fragment and fills it in. The gallery is never launched: the pick is answered by handing a
 * result to the shadow activity. Submitting uploads the image and posts the form, after which the
 * activity reloads its list. The helpers must run in the order openFeedback, openForm, fill, and
 * openForm removes the form's layout listener before any settle.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static com.lorvevia.ergedd.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.fragment.FeedbackFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feedback form posts its text and a picked image to the server; an empty text cannot be sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void feedbackWithTextAndOneImageReachesTheServerAndIsListed() throws Exception {
        FeedbackActivity activity = openFeedback();
        // With no feedback sent yet, the activity shows its error layout.
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());

        FeedbackFragment form = openForm(activity);
        fill(form, "视频播放卡顿");

        // The empty slot asks for a picture: the gallery's answer comes back as a file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the storage permissions granted beforehand, the click goes straight to the picker
        // instead of asking for permission.
        slot(form, 0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The result carries a file URI of a real PNG from picture(), which the form reads into
        // imageFiles.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertEquals(1, form.imageFiles.size());
        // One picked image plus the empty add slot make two items.
        assertEquals(2, form.adapter.getItemCount());

        form.submitButton.performClick();
        // The list fills only after the upload and the post complete, so the test waits on its
        // item count before settling.
        waitFor(() -> activity.adapter.getItemCount() > 0);
        settle();
        assertEquals(1, form.feedbackModel.images.size());
        // After the upload the model holds the server's path for the image instead of the local
        // file.
        assertTrue(form.feedbackModel.images.get(0).contains("/media/uploads/"));
        // The contact string combines the typed name with the title chosen by the female radio
        // button.
        assertEquals("王女士", form.feedbackModel.contact);
        assertEquals("视频播放卡顿", activity.adapter.items.get(0).question);
        assertEquals(View.VISIBLE, activity.rvList.getVisibility());
        // The form closed and dropped its pictures.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(FeedbackFragment.class.getName()));
        assertTrue(activity.selectedImages.isEmpty());
    }

    @Test
    public void emptyTextKeepsSubmitDisabledAndNothingIsSent() throws Exception {
        FeedbackActivity activity = openFeedback();
        FeedbackFragment form = openForm(activity);
        fill(form, "");
        assertFalse(form.submitButton.isEnabled());

        // Text typed and wiped again disables it once more.
        form.suggestEdit.setText("a");
        assertTrue(form.submitButton.isEnabled());
        form.suggestEdit.setText("");
        assertFalse(form.submitButton.isEnabled());

        // Fetching the list directly confirms that nothing reached the server while submit was
        // disabled.
        activity.fetchFeedback(true);
        settle();
        assertEquals(0, activity.adapter.getItemCount());
    }

    private FeedbackActivity openFeedback() throws InterruptedException {
        // Through its route, as a link opens it (the profile screen starts it by class).
        ARouter.getInstance().build("/home/feedback").navigation(app);
        // ARouter only records the start on the application shadow; the activity is then built
        // from that intent.
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), start.getComponent().getClassName());
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, start).setup().get();
        settle();
        return activity;
    }

    private static FeedbackFragment openForm(FeedbackActivity activity) throws InterruptedException {
        activity.findViewById(R.id.tv_feedback).performClick();
        // Runs the form's fragment transaction now, so feedbackFragment and its decorView exist
        // for the next line.
        activity.getSupportFragmentManager().executePendingTransactions();
        // The form lays its submit button out anew on every layout (its keyboard watcher), one frame
        // after another; the host runs frames back to back without end, so the watcher is taken off.
        activity.feedbackFragment.decorView.getViewTreeObserver().removeOnGlobalLayoutListener(activity.feedbackFragment);
        settle();
        return activity.feedbackFragment;
    }

    private static void fill(FeedbackFragment form, String question) {
        form.suggestEdit.setText(question);
        form.phoneEdit.setText("13800000000");
        form.contactEdit.setText("王");
        // The name and the gender choice together make the contact that is checked after
        // submitting.
        form.femaleRadio.performClick();
    }

    private static View slot(FeedbackFragment form, int position) {
        RecyclerView list = form.getView().findViewById(R.id.photo_list);
        // An EXACTLY width and an AT_MOST height let the list take the height its rows need;
        // layout then uses that measured height and creates the holder for the requested position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private File picture() throws Exception {
        File file = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 16x16 bitmap compressed as PNG at quality 100 gives a small file that can be
            // decoded.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
