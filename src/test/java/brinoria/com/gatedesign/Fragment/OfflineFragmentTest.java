/*
 * Tests OfflineGridviewActivity's OfflineFragment, which shows image paths kept from earlier
 * online loads. It is reached through the Offline button of a GridViewFragment whose fetch failed.
 * It reuses GridViewFragmentTest's launch and waitForGrid, and the server inherited from
 * AppTestBase.
 */
package brinoria.com.gatedesign.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import brinoria.com.gatedesign.Activity.AppTestBase;
import brinoria.com.gatedesign.Activity.OfflineGridviewActivity;
import brinoria.com.gatedesign.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineFragmentTest extends AppTestBase {
    static OfflineFragment launch(Intent intent) {
        OfflineGridviewActivity activity = Robolectric.buildActivity(OfflineGridviewActivity.class, intent).setup().get();
        return (OfflineFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void offlineButtonListsThePathsFetchedBeforeAndATapOpensThePager() {
        ArrayList<String> fetched = null;
        // Two successful online loads run first. fetched holds the list from the last one and is
        // what the offline grid must match.
        for (int i = 0; i < 2; i++) {
            GridViewFragment online = GridViewFragmentTest.launch(null);
            GridViewFragmentTest.waitForGrid(online);
            fetched = online.arrayList;
        }
        server.stop();
        GridViewFragment failed = GridViewFragmentTest.launch(null);
        waitFor("the Offline button", () -> failed.nointernet.getText().length() > 0);
        failed.getView().findViewById(R.id.offline).performClick();
        // The Offline button finishes the failed screen, and the intent it starts is handed
        // unchanged to OfflineGridviewActivity.
        assertTrue(failed.getActivity().isFinishing());

        Intent intent = shadowOf(failed.getActivity()).getNextStartedActivity();
        OfflineFragment offline = launch(intent);
        assertEquals("Gate Designs", offline.getActivity().getTitle().toString());
        assertEquals(fetched, offline.arrayList);
        FragmentManager fragments = offline.getActivity().getSupportFragmentManager();
        // Detaching and reattaching rebuilds the fragment's view. The list must still equal
        // fetched afterwards, so rebuilding neither drops paths nor adds them twice.
        fragments.beginTransaction().detach(offline).commitNow();
        fragments.beginTransaction().attach(offline).commitNow();
        assertEquals(fetched, offline.arrayList);
        waitFor("the grid", () -> offline.recyclerView.getChildCount() > 0);

        // The third child is position 2, so key1 is "2" and the pager receives the same list,
        // title, check and extension as the online grid sends.
        tap(offline.recyclerView, offline.recyclerView.getChildAt(2));
        Intent pager = shadowOf(offline.getActivity()).getNextStartedActivity();
        assertEquals(fetched, pager.getStringArrayListExtra("data"));
        assertEquals("2", pager.getStringExtra("key1"));
        assertEquals("Gate Designs", pager.getStringExtra("title"));
        assertEquals("1", pager.getStringExtra("check"));
        assertEquals("png", pager.getStringExtra("extensioncheck"));
    }

    @Test
    public void withNoPathsForItsCheckTheGridIsEmptyWithATip() {
        // The only earlier load ran without a check extra, so no paths are expected under check
        // "2". The grid gets no adapter, and the internetneed string is shown as a toast.
        GridViewFragmentTest.waitForGrid(GridViewFragmentTest.launch(null));
        OfflineFragment offline = launch(new Intent().putExtra("page", "Gate Designs").putExtra("check", "2")
                .putExtra("extensioncheck", "png"));
        assertNull(offline.recyclerView.getAdapter());
        assertEquals(offline.getString(R.string.internetneed), ShadowToast.getTextOfLatestToast());
    }
}
