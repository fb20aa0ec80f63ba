/*
 * Wraps GalleryAdapter with a click per page: bindPage lets the parent bind the page, then points
 * the page's root view at the listener along with that page's position.
 */
package com.obterio.app.ui.adapter;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obterio.app.model.crate.offer.PhotoCrate;
import com.obterio.app.ui.common.UiHelper;
import com.zinuzoid.recyclingpageradapter.b_2.a_2;

import java.util.List;

/**
 * The photo gallery of a screen's header: a GalleryAdapter with the default image options whose
 * pages report a tap to the listener with their position.
 */
public class GalleryPagerAdapter extends GalleryAdapter {

    public interface GalleryListener {
        void onGalleryItemClick(View sender, int position);
    }

    private final GalleryListener listener;

    public GalleryPagerAdapter(Context context, GalleryListener listener, ImageLoader imageLoader, List<PhotoCrate> photos) {
        // The photos and the loader go to the parent in its own argument order, together with
        // UiHelper's default image options.
        super(context, photos, imageLoader, UiHelper.defaultImageOptions());
        this.listener = listener;
    }

    @Override
    public void bindPage(a_2 holder, final int position, int size) {
        super.bindPage(holder, position, size);
        // Holders are reused for other pages, so the listener is set with each bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured at bind time; the listener is called without a
                // null check, so it must be non-null.
                listener.onGalleryItemClick(view, position);
            }
        });
    }
}
