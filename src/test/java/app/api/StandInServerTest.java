package app.api;

import static com.lorvevia.ergedd.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AppConfigItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.AppConfigCache;

/**
 * The app's own client (Api over ApiClientV2, its hosts left as they are) reaches the stand-in server that
 * TestApp starts, through the "ergedd.server" setting: app configs and a category's albums, page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    @Before
    public void setUp() {
        // Saving null empties the cache, so getConfigItems() starts null and the waitFor below can
        // tell when the fetch has arrived.
        AppConfigCache.INSTANCE.saveConfigItems(null);
    }

    @Test
    public void fetchesAppConfigsFromTheServer() {
        // Before the fetch the default -1 comes back, so the 3 read later must come from the
        // server.
        assertEquals(-1, AppConfigCache.INSTANCE.getConfigInt("v3_vip_free_days", -1));

        AppConfigCache.INSTANCE.fetchConfig();

        // waitFor returns when the condition holds or its wait runs out; the assertNotNull after
        // it turns a timeout into a named failure.
        waitFor(() -> AppConfigCache.INSTANCE.getConfigItems() != null);
        assertNotNull("configs within 10 s", AppConfigCache.INSTANCE.getConfigItems());
        List<AppConfigItem> items = AppConfigCache.INSTANCE.getConfigItems();
        assertEquals(8, items.size());
        assertEquals(3, AppConfigCache.INSTANCE.getConfigInt("v3_vip_free_days", -1));
        assertEquals("0", AppConfigCache.INSTANCE.getConfigString("v3_vip_free_switch", "?"));
    }

    @Test
    public void fetchesACategorysAlbumsPageByPage() {
        // Page 1 with page size 2 holds the first two of category 11's albums.
        List<Album> first = albumsPage(11, 1);
        assertEquals(2, first.size());
        assertEquals("小星星", first.get(0).getName());
        assertEquals("两只老虎", first.get(1).getName());
        assertEquals(3, first.get(0).getResource_count());
        assertTrue(first.get(0).getImage().startsWith(TestApp.server.baseUrl() + "/media/"));

        // Three albums at two per page: page 2 holds the last one, id 6, and page 3 is empty.
        List<Album> second = albumsPage(11, 2);
        assertEquals(1, second.size());
        assertEquals(6, second.get(0).getId());

        assertEquals(0, albumsPage(11, 3).size());
    }

    /** One page of two albums, through the listener the app's screens use. */
    private List<Album> albumsPage(int categoryId, int page) {
        List<Album> got = new ArrayList<>();
        String[] error = new String[1];
        // The anonymous listener can only write into effectively final holders, so result, error
        // and completion go through a list, a one-slot array and an AtomicBoolean.
        AtomicBoolean done = new AtomicBoolean();
        Api.getAlbumServiceStatic().getAlbumsPageNoTab(categoryId, page, 2, 0, "", "v2")
                .enqueue(new BaseApiListener<List<Album>>() {
                    @Override
                    public void onApiSuccess(List<Album> albums) {
                        // A null body counts as an empty page rather than an error.
                        if (albums != null) {
                            got.addAll(albums);
                        }
                        done.set(true);
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage errorMessage) {
                        error[0] = errorMessage.getCode() + " " + errorMessage.getMessage();
                        done.set(true);
                    }
                });
        waitFor(done::get);
        assertTrue("an answer within 10 s", done.get());
        // Any failure surfaces here as its code and message.
        assertNull(error[0]);
        return got;
    }
}
