/*
 * Titles the screen with the page extra and hosts an OfflineFragment built from the page, check
 * and extensioncheck extras. None of them has a default, so a missing extra reaches the fragment
 * as null.
 */
package brinoria.com.gatedesign.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import brinoria.com.gatedesign.Fragment.OfflineFragment;

/**
 * The offline grid, opened by the online grid's Offline button with the same category's extras.
 */
public class OfflineGridviewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String page = intent.getStringExtra("page");
        setTitle(page);
        // Skipped on recreation, so the restored fragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, OfflineFragment.newInstance(page, intent.getStringExtra("check"), intent.getStringExtra("extensioncheck")))
                    .commit();
        }
    }
}
