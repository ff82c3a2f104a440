/*
 * Gives a ViewPager one ImageView per URL, each loaded through Glide, with the bigerror drawable
 * shown when a load fails. The page's view itself is the key object that the pager tracks.
 */
package brinoria.com.gatedesign.Adopter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import brinoria.com.gatedesign.R;

import java.util.ArrayList;

/**
 * One full-screen page per image URL.
 */
public class ADopterViewPagerOnline extends PagerAdapter {
    private final Context context;
    private final ArrayList<String> urls;

    public ADopterViewPagerOnline(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself, so identity is the whole match.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        Glide.with(context).load(urls.get(position)).error(R.drawable.bigerror).into(imageView);
        // By the PagerAdapter contract the adapter adds the page to the container itself;
        // destroyItem removes the same view.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
