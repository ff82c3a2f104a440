/*
 * Fills a RecyclerView grid with centre-cropped ImageViews, one per URL, loaded by Glide with
 * bigerror on failure. The column count chosen from check fixes each cell's height, so cells come
 * out square when the layout manager uses the same count.
 */
package brinoria.com.gatedesign.Adopter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import brinoria.com.gatedesign.R;

import java.util.ArrayList;

/**
 * One square grid cell per image URL; check "2" is the three-column grid, any other the two-column one.
 */
public class RecyclerAdapterImage extends RecyclerView.Adapter<RecyclerAdapterImage.ImageHolder> {
    private final Context context;
    private final ArrayList<String> urls;
    private final int columns;

    public RecyclerAdapterImage(Context context, ArrayList<String> urls, String check) {
        this.context = context;
        this.urls = urls;
        this.columns = "2".equals(check) ? 3 : 2;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The height is the parent's current width divided by columns. A 1080 px grid gives 360 px
        // cells with three columns and 540 px with two. A parent that is not yet laid out has
        // width 0 and yields cells of zero height.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / columns));
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        Glide.with(context).load(urls.get(position)).error(R.drawable.bigerror).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
