package brinoria.com.gatedesign.Activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerOnlineAcivityTest extends AppTestBase {
    @Test
    public void opensAtTheGivenImageAndSwipesToTheNext() {
        ViewPagerOnlineAcivity activity = Robolectric.buildActivity(ViewPagerOnlineAcivity.class,
                pagerIntent(urls("1.png", "2.png", "3.png"), "1")).setup().get();
        assertEquals("Gate Designs", activity.getTitle().toString());
        assertEquals(1, activity.mViewPager.getCurrentItem());
        waitFor("the second image", () -> colour(currentPage(activity)) == GREEN);

        swipeLeft(activity.mViewPager);
        waitFor("the swipe", () -> activity.mViewPager.getCurrentItem() == 2);
        waitFor("the third image", () -> colour(currentPage(activity)) == BLUE);
    }

    /** The page in view once the pager's scroll, which goes on as it is drawn, has come to rest. */
    static ImageView currentPage(ViewPagerOnlineAcivity activity) {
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
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0));
        for (int step = 1; step <= 10; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    pager.getWidth() - 10 - step * pager.getWidth() / 12f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
