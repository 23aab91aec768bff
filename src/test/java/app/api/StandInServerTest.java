package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AppConfigItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.api.client.InterceptorHolder;
import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.util.AppConfigCache;
import stubs.server.StandInServer;

/**
 * The app's own client (Api over ApiClientV2, its hosts left as they are) reaches the stand-in
 * server through the "ergedd.server" setting: app configs and a category's albums, page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    private StandInServer server;

    @Before
    public void setUp() {
        AppContextHolder.setApplication(RuntimeEnvironment.getApplication());
        AppPrefs.instance = null;
        AppConfigCache.INSTANCE.saveConfigItems(null);
        server = StandInServer.start();
        System.setProperty(InterceptorHolder.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(InterceptorHolder.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void fetchesAppConfigsFromTheServer() {
        assertEquals(-1, AppConfigCache.INSTANCE.getConfigInt("v3_vip_free_days", -1));

        AppConfigCache.INSTANCE.fetchConfig();

        waitFor(() -> AppConfigCache.INSTANCE.getConfigItems() != null);
        List<AppConfigItem> items = AppConfigCache.INSTANCE.getConfigItems();
        assertEquals(8, items.size());
        assertEquals(3, AppConfigCache.INSTANCE.getConfigInt("v3_vip_free_days", -1));
        assertEquals("0", AppConfigCache.INSTANCE.getConfigString("v3_vip_free_switch", "?"));
    }

    @Test
    public void fetchesACategorysAlbumsPageByPage() {
        List<Album> first = albumsPage(11, 1);
        assertEquals(2, first.size());
        assertEquals("小星星", first.get(0).getName());
        assertEquals("两只老虎", first.get(1).getName());
        assertEquals(3, first.get(0).getResource_count());
        assertTrue(first.get(0).getImage().startsWith(server.baseUrl() + "/media/"));

        List<Album> second = albumsPage(11, 2);
        assertEquals(1, second.size());
        assertEquals(6, second.get(0).getId());

        assertEquals(0, albumsPage(11, 3).size());
    }

    /** One page of two albums, through the listener the app's screens use. */
    private List<Album> albumsPage(int categoryId, int page) {
        List<Album> got = new ArrayList<>();
        String[] error = new String[1];
        AtomicBoolean done = new AtomicBoolean();
        Api.getAlbumServiceStatic().getAlbumsPageNoTab(categoryId, page, 2, 0, "", "v2")
                .enqueue(new BaseApiListener<List<Album>>() {
                    @Override
                    public void onApiSuccess(List<Album> albums) {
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
        assertNull(error[0]);
        return got;
    }

    /** Retrofit calls back on OkHttp's thread (or the main looper): wait, idling the looper. */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("no answer within 10 s", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
