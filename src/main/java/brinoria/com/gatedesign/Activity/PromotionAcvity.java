package brinoria.com.gatedesign.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import brinoria.com.gatedesign.Check.CheckArraylist;
import brinoria.com.gatedesign.R;

/**
 * Shows another app's promotion image (preloaded by the pager) and opens its store page. A link
 * opened from here is recorded in "MyPref" as promotion1, promotion2, … with "check" counting them,
 * which is what the pager reads so that it does not promote the same app again. Once shown, no other
 * promotion is offered in this run.
 */
public class PromotionAcvity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        // The loader must be initialised before displayImage; this uses the default configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        final String link = getIntent().getStringExtra("link");
        // Marks a promotion as shown for the rest of the process, so the pager offers none again
        // in this run.
        CheckArraylist.setPromotioncheck(1);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("img"), (ImageView) findViewById(R.id.promotionimage));
        findViewById(R.id.install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                // The next free slot. With "check" at 1, the link goes to promotion2 and "check"
                // becomes 2.
                int count = pref.getInt("check", 0) + 1;
                pref.edit().putString("promotion" + count, link).putInt("check", count).apply();
                try {
                    // This is the store app's URI. When no app handles it, the web page for the
                    // same package opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + link)));
                }
            }
        });
    }
}
