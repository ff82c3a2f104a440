/*
 * A plain ViewPager subclass with only two constructors; the AttributeSet one lets it be inflated
 * from layout XML.
 */
package brinoria.com.gatedesign.Other;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of full-screen designs.
 */
public class ImageViewTouchViewPager extends ViewPager {
    public ImageViewTouchViewPager(Context context) {
        super(context);
    }

    public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
