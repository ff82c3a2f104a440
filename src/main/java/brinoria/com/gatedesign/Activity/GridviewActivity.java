/*
 * Reads four values from the launching intent, page, urlParameter, check and extensioncheck, using
 * a string resource for each extra that is absent. It titles the screen with the page and puts a
 * GridViewFragment built from those values into the content view.
 */
package brinoria.com.gatedesign.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import brinoria.com.gatedesign.Fragment.GridViewFragment;
import brinoria.com.gatedesign.R;

/**
 * The launcher: the online grid of one category. Launched without extras, it shows the default category.
 */
public class GridviewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String page = extra(intent, "page", R.string.page);
        String urlParameter = extra(intent, "urlParameter", R.string.urlParameter);
        String check = extra(intent, "check", R.string.check);
        String extensioncheck = extra(intent, "extensioncheck", R.string.extensioncheck);
        setTitle(page);
        // Only on a fresh start: after recreation the fragment manager restores the earlier
        // fragment, and replacing it again would throw away its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, GridViewFragment.newInstance(urlParameter, page, check, extensioncheck))
                    .commit();
        }
    }

    /**
     * Returns the named extra, or the string resource defaultValue when the intent lacks it; an
     * empty string extra is kept as it is.
     */
    private String extra(Intent intent, String name, int defaultValue) {
        String value = intent.getStringExtra(name);
        return value != null ? value : getString(defaultValue);
    }
}
