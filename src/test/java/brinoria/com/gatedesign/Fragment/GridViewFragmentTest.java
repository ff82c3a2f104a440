/*
 * Robolectric tests that start GridviewActivity and read its GridViewFragment's fields directly
 * (recyclerView, arrayList, progressBar, nointernet) to check the online grid. They cover the
 * images loaded and the column count, a fetch interrupted by stopping the screen, the failure
 * message with its Retry and Offline buttons, and a tap opening the pager. They rely on the
 * server, serve(), waitFor and tap inherited from AppTestBase, and they switch the JVM's
 * http.proxyPort between servers. The static launch and waitForGrid helpers are package-visible
 * because OfflineFragmentTest reuses them.
 */
package brinoria.com.gatedesign.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import brinoria.com.gatedesign.Activity.AppTestBase;
import brinoria.com.gatedesign.Activity.GridviewActivity;
import brinoria.com.gatedesign.Activity.ViewPagerOnlineAcivity;
import brinoria.com.gatedesign.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;


@RunWith(RobolectricTestRunner.class)
public class GridViewFragmentTest extends AppTestBase {
    /**
     * Runs the activity through setup() and finds the fragment by android.R.id.content, so the
     * activity must have placed it in the content container. A missing fragment yields null here,
     * not an exception.
     */
    static GridViewFragment launch(Intent intent) {
        GridviewActivity activity = Robolectric.buildActivity(GridviewActivity.class, intent).setup().get();
        return (GridViewFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Requires a laid-out child as well as an adapter, because callers go on to use getChildAt and
     * tap, and an adapter alone does not mean any row exists yet.
     */
    static void waitForGrid(GridViewFragment fragment) {
        waitFor("the grid", () -> fragment.recyclerView.getAdapter() != null && fragment.recyclerView.getChildCount() > 0);
    }

    @Test
    public void showsTheServersImagesInTwoColumnsOrThreeForCheck2() {
        // With no "check" extra the grid is expected to have two columns.
        GridViewFragment fragment = launch(null);
        waitForGrid(fragment);
        assertEquals("Gate Designs", fragment.getActivity().getTitle().toString());
        assertEquals(5, fragment.recyclerView.getAdapter().getItemCount());
        // Entry i must end with /gate/(i+1).png, e.g. i = 0 expects /gate/1.png, so the list order
        // is checked as well as the names. The path itself is the failure message.
        for (int i = 0; i < 5; i++) {
            assertTrue(fragment.arrayList.get(i), fragment.arrayList.get(i).endsWith("/gate/" + (i + 1) + ".png"));
        }
        assertEquals(2, ((GridLayoutManager) fragment.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, fragment.progressBar.getVisibility());

        // The extra is the string "2", not an int, and it switches the layout to three columns.
        GridViewFragment threeColumns = launch(new Intent().putExtra("check", "2"));
        waitForGrid(threeColumns);
        assertEquals(3, ((GridLayoutManager) threeColumns.recyclerView.getLayoutManager()).getSpanCount());
    }

    @Test
    public void aFetchStoppedWithTheScreenRunsAgainWhenTheScreenComesBack() throws IOException {
        // Holds the slow handler's answer until the activity has been paused and stopped, so the
        // first fetch cannot finish while the screen is showing.
        CountDownLatch stopped = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back through getAddress().
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                stopped.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // One entry, unlike the five the normal server gives, so a count of five at the end
            // shows that the grid came from a fetch made after the screen returned, not from this
            // late answer.
            byte[] body = "{\"images\":[{\"name\":\"1.png\",\"path\":\"late\"}]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        slow.start();
        // Routes the fetch that setup() starts to the slow server.
        System.setProperty("http.proxyPort", String.valueOf(slow.getAddress().getPort()));
        ActivityController<GridviewActivity> controller = Robolectric.buildActivity(GridviewActivity.class).setup();
        controller.pause().stop();
        // Must be reset before the latch is released and the activity resumed, or the fetch on
        // return would reach the slow server again.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        stopped.countDown();
        controller.start().resume();
        GridViewFragment fragment = (GridViewFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        waitForGrid(fragment);
        assertEquals(5, fragment.recyclerView.getAdapter().getItemCount());
        slow.stop(0);
    }

    @Test
    public void noAnswerOffersRetryAndOfflineAndRetryFetchesOnceOnline() throws IOException {
        // With the server stopped the first fetch gets no answer, which produces the
        // slow-connectivity message.
        server.stop();
        GridViewFragment fragment = launch(null);
        View retry = fragment.getView().findViewById(R.id.retry), offline = fragment.getView().findViewById(R.id.offline);
        waitFor("the message", () -> fragment.nointernet.getVisibility() == View.VISIBLE);
        // The expected text includes a trailing space.
        assertEquals("Too Slow Internet Connectivity ", fragment.nointernet.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, offline.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored before the final retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Clicking Retry with no active network at once shows the progress bar and hides Retry.
        retry.performClick();
        assertEquals(View.VISIBLE, fragment.progressBar.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
        // 199 ms then 1 ms more: the message must still be hidden at 199 ms and be shown at
        // exactly 200 ms after the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertEquals(View.GONE, fragment.nointernet.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.VISIBLE, fragment.nointernet.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertEquals(View.GONE, fragment.progressBar.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The network and the server must both be back before the second click, which has to load
        // all five images.
        serve();
        retry.performClick();
        waitForGrid(fragment);
        assertEquals(5, fragment.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void tapOpensThePagerAtTheImageAndEveryThirdGoesThroughTheInterstitial() {
        GridViewFragment fragment = launch(null);
        waitForGrid(fragment);
        // The second child is position 1, sent as the string "1" in key1, along with the full
        // list, the title, check "1" and extension "png".
        tap(fragment.recyclerView, fragment.recyclerView.getChildAt(1));
        Intent pager = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ViewPagerOnlineAcivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(fragment.arrayList, pager.getStringArrayListExtra("data"));
        assertEquals("1", pager.getStringExtra("key1"));
        assertEquals("Gate Designs", pager.getStringExtra("title"));
        assertEquals("1", pager.getStringExtra("check"));
        assertEquals("png", pager.getStringExtra("extensioncheck"));

        // Taken before the tap so the idle times below count from the tap itself. If tapping and
        // the toast check used 50 ms, the first idle runs for 1050 ms.
        long tapped = SystemClock.uptimeMillis();
        // This second tap in the test is expected to show the Loading… toast and open the pager
        // only after a delay.
        tap(fragment.recyclerView, fragment.recyclerView.getChildAt(3));
        assertEquals("Loading…", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tapped + 1100 - SystemClock.uptimeMillis()));
        // No activity may start by 1100 ms after the tap, but one must start by 1200 ms, carrying
        // position 3.
        assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tapped + 1200 - SystemClock.uptimeMillis()));
        assertEquals("3", shadowOf(fragment.getActivity()).getNextStartedActivity().getStringExtra("key1"));
    }
}
