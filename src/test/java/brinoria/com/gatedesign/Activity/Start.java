/*
 * Opens the launcher with no extras, so it shows the default category from the string resources,
 * served by the test image server. It waits until every grid cell on screen has a drawable. It
 * then prints the title, item count and span count, and draws the whole window into
 * target/start.png.
 */
package brinoria.com.gatedesign.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import brinoria.com.gatedesign.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (`mvn -q test -Dtest=Start`): the stand-in server on stubs/data, then the launcher under Robolectric,
 * as a person opening the app sees it; it prints what the grid shows and saves a screenshot in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTestBase {
    @Test
    public void start() throws IOException {
        GridviewActivity activity = Robolectric.buildActivity(GridviewActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Both checks are needed: shown alone is true for an empty grid, so the child count stops
        // the wait from ending before the adapter has filled it.
        waitFor("the grid's images", () -> grid.getChildCount() > 0 && shown(grid));
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Images: " + grid.getAdapter().getItemCount());
        System.out.println("Columns: " + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, so the picture covers the whole window, title
        // included.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static boolean shown(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A null drawable means Glide has not set that cell yet; the bigerror drawable set on
            // failure also counts as shown.
            if (((ImageView) grid.getChildAt(i)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}
