/*
 * Drives ViewPagerOnlineAcivity under Robolectric with three images from the test server. It
 * checks paging, the star toggle backed by the designdetails table and a saved file, and sharing
 * through the FileProvider. It also checks saving to the public Gate Design folder behind the
 * storage permission, the rate dialog after 15 page selections, and the cache and app-data
 * helpers. PromotionAcvityTest reuses launch. Work the activity does in the background is awaited
 * with waitFor, which pumps the main looper.
 */
package brinoria.com.gatedesign.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import brinoria.com.gatedesign.R;
import brinoria.com.gatedesign.data.DatabaseHelper;
import brinoria.com.gatedesign.data.DesignDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerOnlineAcivityTest extends AppTestBase {
    /** The colours of stubs/data/gate/2.png and 3.png. */
    static final int GREEN = 0xFF43A047, BLUE = 0xFF1E88E5;

    @Test
    public void opensAtTheGivenImageAndSwipesToTheNext() {
        // key1 "1" is the starting index, so the pager opens on 2.png.
        ViewPagerOnlineAcivity activity = Robolectric.buildActivity(ViewPagerOnlineAcivity.class,
                pagerIntent(urls("1.png", "2.png", "3.png"), "1")).setup().get();
        assertEquals("Gate Designs", activity.getTitle().toString());
        assertEquals(1, activity.mViewPager.getCurrentItem());
        waitFor("the second image", () -> colour(currentPage(activity)) == GREEN);

        swipeLeft(activity.mViewPager);
        waitFor("the swipe", () -> activity.mViewPager.getCurrentItem() == 2);
        waitFor("the third image", () -> colour(currentPage(activity)) == BLUE);

        // The action bar's home item finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /**
     * Without a grant, Robolectric reports the permission as denied, which exercises the request
     * path. key1 "0" opens on 1.png.
     */
    static ViewPagerOnlineAcivity launch(boolean storagePermission) {
        if (storagePermission) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(ViewPagerOnlineAcivity.class, pagerIntent(urls("1.png", "2.png", "3.png"), "0")).setup().get();
    }

    static File folder() {
        return Environment.getExternalStoragePublicDirectory("Gate Design");
    }

    static List<DesignDetails> rows() throws SQLException {
        // OpenHelperManager hands back one shared helper for the process, and AppTestBase clears
        // it after each test.
        return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).getDesignDao().queryForAll();
    }

    static void assertStar(ViewPagerOnlineAcivity activity, int drawable, boolean fav, int toast) throws SQLException {
        // Drawables are compared by constant state because each getDrawable call returns a new
        // object.
        assertEquals(activity.getDrawable(drawable).getConstantState(), activity.star.getBackground().getConstantState());
        // Only the first row is checked; the test below also asserts that a URL keeps a single
        // row.
        assertEquals(fav, rows().get(0).fav);
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void starMarksAFavouriteUnmarksItAndMarksItAgain() throws Exception {
        ViewPagerOnlineAcivity denied = launch(false);
        // Without the permission, the star asks for it and changes nothing: no row and no toast.
        tap(denied.starLayout, denied.star);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(rows().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());

        ViewPagerOnlineAcivity activity = launch(true);
        File saved = new File(folder(), "fav0.gif");
        tap(activity.starLayout, activity.star);
        // The interstitial ad stays unloaded here, so no ad comes between the tap and the result.
        assertFalse(activity.rateInterstitialAd.isLoaded());
        assertStar(activity, R.drawable.ys, true, R.string.favadd);
        assertEquals(1, rows().size());
        assertEquals(HOST + "gate/1.png", rows().get(0).imageurl);
        // The row already names fav0.gif in the Gate Design folder while the download may still be
        // running, so the file size is awaited separately.
        assertEquals(saved.getAbsolutePath(), rows().get(0).imageaddress);
        waitFor("the saved favourite", () -> saved.length() > 0);

        // The second tap unmarks and the third marks again, still using the same row.
        tap(activity.starLayout, activity.star);
        assertStar(activity, R.drawable.ws, false, R.string.favremove);
        tap(activity.starLayout, activity.star);
        assertStar(activity, R.drawable.ys, true, R.string.favadd);

        tap(activity.starLayout, activity.star);
        // Unmark, then cut the saved file to zero bytes. Marking again must download it anew and
        // still leave only one row.
        new FileOutputStream(saved).close();
        tap(activity.starLayout, activity.star);
        assertStar(activity, R.drawable.ys, true, R.string.favadd);
        assertEquals(1, rows().size());
        waitFor("the favourite saved again", () -> saved.length() > 0);
    }

    /**
     * Waits for the chooser the activity starts, unwraps the send intent, and checks two things.
     * The stream must be a content URI from the app's FileProvider pointing at Sharinggif.gif. The
     * target package must match the expected one, which is null for the plain share.
     */
    static Intent shared(ViewPagerOnlineAcivity activity, String packageName) {
        waitFor("the chooser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("brinoria.com.gatedesign.my.package.name.provider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith("/Gate Design/Sharinggif.gif"));
        assertEquals(packageName, send.getPackage());
        return send;
    }

    @Test
    public void shareSendsTheImageFileThroughTheFileProvider() throws Exception {
        ViewPagerOnlineAcivity activity = launch(true);
        activity.share.performClick();
        assertFalse(activity.mInterstitialAd.isLoaded());
        shared(activity, null);
        // The shared file is a byte copy of 1.png, the current page, even though its name ends in
        // .gif.
        assertEquals(new File("stubs/data/gate/1.png").length(), new File(folder(), "Sharinggif.gif").length());

        activity.whatappshring();
        shared(activity, "com.whatsapp");
        activity.fbshring();
        shared(activity, "com.facebook.katana");
    }

    @Test
    public void saveWritesTheImageToThePublicFolderOnlyWithPermission() {
        ViewPagerOnlineAcivity denied = launch(false);
        denied.save.performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(!folder().exists() || folder().list().length == 0);

        ViewPagerOnlineAcivity activity = launch(true);
        // Saves the third page, so the saved bytes must match 3.png.
        activity.mViewPager.setCurrentItem(2);
        activity.save.performClick();
        // The toast text is the saved file's full path.
        File saved = new File(ShadowToast.getTextOfLatestToast());
        assertEquals(folder(), saved.getParentFile());
        assertTrue(saved.getName(), saved.getName().matches("\\d+\\.png"));
        // The size check runs only after the media scan broadcast has arrived.
        waitFor("the media scan", () -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertEquals(new File("stubs/data/gate/3.png").length(), saved.length());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    /**
     * Opens a fresh pager and moves between pages 1 and 0 fifteen times, asserting there is no
     * dialog before each move. Returns whatever dialog the activity holds after the fifteenth
     * move.
     */
    static AlertDialog rateDialogAfter15Selections() {
        ViewPagerOnlineAcivity activity = launch(false);
        for (int i = 1; i <= 15; i++) {
            assertNull(activity.ad);
            activity.mViewPager.setCurrentItem(i % 2);
        }
        return activity.ad;
    }

    @Test
    public void rateDialogShowsOnThe15thSelectionUntilYesAndNotAgainTheDayOfLater() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lastPage", 0);
        AlertDialog dialog = rateDialogAfter15Selections();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.laterButton).performClick();
        assertFalse(dialog.isShowing());
        Date today = Calendar.getInstance().getTime();
        // The stored date is day/month/year, where the year comes from Date.getYear and so counts
        // from 1900.
        assertEquals(today.getDate() + "/" + (today.getMonth() + 1) + "/" + today.getYear(), prefs.getString("lastShownDate", null));
        // A second run on the same day brings no dialog.
        assertNull(rateDialogAfter15Selections());

        // A stored date from another day lets the dialog show again.
        prefs.edit().putString("lastShownDate", "1/1/100").apply();
        dialog = rateDialogAfter15Selections();
        dialog.findViewById(R.id.yesButton).performClick();
        // Yes stores check 1 in lastPage and opens this app's store page.
        assertEquals(1, prefs.getInt("check", 0));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=brinoria.com.gatedesign"), store.getData());
        prefs.edit().putString("lastShownDate", "2/1/100").apply();
        // After yes, a different stored date still brings no dialog.
        assertNull(rateDialogAfter15Selections());
    }

    @Test
    public void cacheHelpersDeleteAllButLib() throws Exception {
        File app = RuntimeEnvironment.getApplication().getCacheDir().getParentFile();
        for (String path : new String[] {"lib/libx.so", "files/designs/a.png", "cache/b.tmp"}) {
            new File(app, path).getParentFile().mkdirs();
            new File(app, path).createNewFile();
        }
        ViewPagerOnlineAcivity.deleteCache(RuntimeEnvironment.getApplication());
        assertFalse(new File(app, "cache").exists());
        // deleteDir returns false for a path that no longer exists and true for a plain file it
        // deletes.
        assertFalse(ViewPagerOnlineAcivity.deleteDir(new File(app, "cache")));
        assertTrue(ViewPagerOnlineAcivity.deleteDir(new File(app, "files/designs/a.png")));

        launch(false).clearApplicationData();
        // Clearing application data leaves only the lib folder and its contents.
        assertArrayEquals(new String[] {"lib"}, app.list());
        assertTrue(new File(app, "lib/libx.so").exists());
    }

    /** The page in view once the pager's scroll, which goes on as it is drawn, has come to rest. */
    static ImageView currentPage(ViewPagerOnlineAcivity activity) {
        // Finishes any scroll in progress so that getScrollX is the resting offset; the child
        // whose left edge equals that offset is the page in view.
        activity.mViewPager.computeScroll();
        for (int i = 0; i < activity.mViewPager.getChildCount(); i++) {
            if (activity.mViewPager.getChildAt(i).getLeft() == activity.mViewPager.getScrollX()) {
                return (ImageView) activity.mViewPager.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger dragged from the right edge to the left one. */
    static void swipeLeft(android.view.View pager) {
        long down = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // Ten moves, each a twelfth of the width, then the finger lifts at x 10, so the drag
        // covers most of the pager.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0));
        for (int step = 1; step <= 10; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    pager.getWidth() - 10 - step * pager.getWidth() / 12f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
