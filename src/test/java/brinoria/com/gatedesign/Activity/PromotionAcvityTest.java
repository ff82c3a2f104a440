/*
 * Checks the promotion flow. The pager offers PromotionAcvity on back only from the fourth opening
 * on and once its promotion is ready. It refuses a link for this app, a link already recorded in
 * MyPref, and a second offer in one run. The promotion screen's button records the link and opens
 * its store page. The state involved is the static CheckArraylist flags, the pager's static link
 * and img, and MyPref.
 */
package brinoria.com.gatedesign.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import brinoria.com.gatedesign.Check.CheckArraylist;
import brinoria.com.gatedesign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromotionAcvityTest extends AppTestBase {
    static final String LINK = "com.example.otherapp";

    /**
     * Opens the pager without storage permission and presses back. Returns the activity that back
     * started, or null when back only finished the pager.
     */
    static Intent openAndGoBack() {
        ViewPagerOnlineAcivity activity = ViewPagerOnlineAcivityTest.launch(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    static SharedPreferences myPref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
    }

    @Test
    public void fromTheFourthOpeningThePromotionIsFetchedAndOfferedOnBack() {
        for (int i = 1; i <= 3; i++) {
            assertNull(openAndGoBack());
        }
        ViewPagerOnlineAcivity activity = ViewPagerOnlineAcivityTest.launch(false);
        // Cachecheck reaching 2 means the promotion is ready to offer.
        waitFor("the promotion image", () -> CheckArraylist.getCachecheck() == 2);
        activity.onBackPressed();
        Intent promotion = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromotionAcvity.class.getName(), promotion.getComponent().getClassName());
        assertEquals(LINK, promotion.getStringExtra("link"));
        assertTrue(promotion.getStringExtra("img").endsWith("/promotion/gatedesign/" + LINK + ".png"));
    }

    @Test
    public void notOfferedForThisAppOrARecordedLinkOrTwiceInARun() {
        // Set up as if the promotion were already fetched, so each case below turns only on the
        // link, the records and the run flag.
        CheckArraylist.setCachecheck(2);
        ViewPagerOnlineAcivity.img = HOST + "promotion/gatedesign/" + LINK + ".png";
        ViewPagerOnlineAcivity.link = "brinoria.com.gatedesign";
        // A link naming this app itself is not offered.
        assertNull(openAndGoBack());

        ViewPagerOnlineAcivity.link = LINK;
        // The link is already recorded as promotion2, and check counts two records.
        myPref().edit().putString("promotion1", "com.example.first").putString("promotion2", LINK).putInt("check", 2).apply();
        assertNull(openAndGoBack());

        myPref().edit().clear().apply();
        // Promotioncheck 1 means a promotion was already shown in this run; set back to 0, the
        // same setup is offered.
        CheckArraylist.setPromotioncheck(1);
        assertNull(openAndGoBack());
        CheckArraylist.setPromotioncheck(0);
        assertEquals(PromotionAcvity.class.getName(), openAndGoBack().getComponent().getClassName());
    }

    @Test
    public void buttonRecordsTheLinkAndOpensItsStorePage() {
        myPref().edit().putString("promotion1", "com.example.first").putInt("check", 1).apply();
        PromotionAcvity activity = Robolectric.buildActivity(PromotionAcvity.class, new Intent()
                .putExtra("link", LINK).putExtra("img", HOST + "promotion/gatedesign/" + LINK + ".png")).setup().get();
        // Opening the screen sets the run flag by itself, before any tap.
        assertEquals(1, CheckArraylist.getPromotioncheck());
        waitFor("the promotion image", () -> colour(activity.findViewById(R.id.promotionimage)) == 0xFF00897B);
        activity.findViewById(R.id.install).performClick();
        // With one record already present, the new link becomes promotion2 and check goes from 1
        // to 2.
        assertEquals(2, myPref().getInt("check", 0));
        assertEquals(LINK, myPref().getString("promotion2", null));
        // The market scheme is tried first; the web URL is used only if no activity handles it.
        assertEquals(Uri.parse("market://details?id=" + LINK), shadowOf(activity).getNextStartedActivity().getData());
    }
}
