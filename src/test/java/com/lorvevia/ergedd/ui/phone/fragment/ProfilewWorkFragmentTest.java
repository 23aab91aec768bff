/*
 * One test signs a user in, hosts ProfilewWorkFragment and first sees its empty image. It then
 * uploads a PNG to Constants.SAVE_WORK straight through the game service and posts SaveEvent so
 * the fragment reloads its list of works. Tapping the listed work must open a dialog whose
 * ImageView receives a drawable loaded from the server.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import static com.lorvevia.ergedd.TestApp.settle;
import static com.lorvevia.ergedd.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.VipWebActivityTest;
import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.data.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import app.event.SaveEvent;
import de.greenrobot.event.EventBus;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The works list shows the user's saved paintings, and a tap opens the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class ProfilewWorkFragmentTest {

    @Test
    public void savedWorkIsListedAndATapOpensTheViewer() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Signing in before adding the fragment makes its first load fetch this user's works, of
        // which there are none yet.
        VipWebActivityTest.signIn(host, "13800138005");
        ProfilewWorkFragment works = new ProfilewWorkFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, works).commitNow();
        settle();
        assertEquals(View.VISIBLE, works.emptyImage.getVisibility());

        // A painting saved as the paint page uploads it (PaintFragment.uploadWork), which then posts SaveEvent.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF7BD337);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, RequestBody> parts = new HashMap<>();
        // The quotes in the key close the part name and add a filename, so the bytes go out as a
        // file work.png under the part name image.
        parts.put("image\"; filename=\"work.png", RequestBody.create(MediaType.parse("multipart/form-data"), png.toByteArray()));
        parts.put("id", RequestBody.create(MediaType.parse("multipart/form-data"), "p1"));
        assertTrue(Api.getGameServiceStatic().postMultipart(Constants.SAVE_WORK, parts).execute().isSuccessful());
        // The upload alone does not change the list; the test expects SaveEvent to make the
        // fragment fetch it again, which yields the one work asserted next.
        EventBus.getDefault().post(new SaveEvent());
        settle();
        assertEquals(1, works.adapter.getItemCount());
        assertEquals(View.VISIBLE, works.recyclerView.getVisibility());

        View row = works.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.item_work_img).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertNotNull(viewer);
        assertTrue(viewer.isShowing());
        // The viewer shows the work's image from the server.
        ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The image is loaded from the server after the dialog shows, so the drawable can appear
        // only after the click.
        waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }
}
