package brinoria.com.gatedesign.Activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import brinoria.com.gatedesign.Check.CheckArraylist;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import stub.ImageServer;

/**
 * Runs the stand-in image server on stubs/data for each test, points the app's HTTP at it through the proxy
 * settings, and clears what the app keeps for the whole process between tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /**
     * URLs name this host but it is never looked up: the proxy settings send every plain-HTTP
     * request to the local server.
     */
    protected static final String HOST = "http://designs.example/";
    protected ImageServer server;

    /** Starts a stand-in server and sends the app's HTTP to it. */
    protected void serve() throws IOException {
        // Port 0 lets the system pick a free port, which port() then reports.
        server = new ImageServer(0, new File("stubs/data"));
        server.start();
        // HttpURLConnection reads http.proxyHost and http.proxyPort, so both the app's calls and
        // the image loads reach this server. This applies to http only, not https.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Before
    public void startServer() throws IOException {
        serve();
        // These statics outlive any activity. Resetting them keeps one test's promotion state out
        // of the next.
        CheckArraylist.setAdshow(0);
        CheckArraylist.setCachecheck(0);
        CheckArraylist.setPromotioncheck(0);
        ViewPagerOnlineAcivity.link = null;
        ViewPagerOnlineAcivity.img = null;
        // As on a device, the public folders stand in the external storage that the FileProvider's paths name.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @After
    public void stopServer() {
        server.stop();
        // Glide and ImageLoader are process singletons. Clearing them gives the next test fresh
        // instances bound to its own application.
        Glide.tearDown();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // Drops the cached helper so the next test opens its database anew.
        OpenHelperManager.setHelper(null);
    }

    /** Runs the main looper, its clock going on 20 ms a turn, until the condition holds, for 15 s at most. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The limit is on wall-clock time, because the looper's clock is moved forward by hand.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The sleep gives the server and loader threads real time to progress between
                // turns.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static ArrayList<String> urls(String... files) {
        ArrayList<String> urls = new ArrayList<>();
        for (String file : files) {
            urls.add(HOST + "gate/" + file);
        }
        return urls;
    }

    protected static Intent pagerIntent(ArrayList<String> urls, String key1) {
        return new Intent(RuntimeEnvironment.getApplication(), ViewPagerOnlineAcivity.class)
                .putStringArrayListExtra("data", urls)
                .putExtra("key1", key1)
                .putExtra("title", "Gate Designs")
                .putExtra("check", "1")
                .putExtra("extensioncheck", "png");
    }

    /** A finger put down on the middle of the view and lifted there, as the view's parent receives it. */
    public static void tap(View parent, View view) {
        long down = SystemClock.uptimeMillis();
        // Coordinates are in the parent's space: the view's left and top plus half its size.
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger is lifted 50 ms after touching down, well short of a long press.
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour of the image an ImageView shows, or 0 while it shows none or is not there. */
    protected static int colour(ImageView imageView) {
        // Only the top-left pixel is read; the tests compare it with the colour of an image served
        // in one colour.
        return imageView != null && imageView.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) imageView.getDrawable()).getBitmap().getPixel(0, 0) : 0;
    }
}
