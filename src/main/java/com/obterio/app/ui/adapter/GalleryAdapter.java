/*
 * Supplies gallery pages for a recycling pager. Each page is an inflated item layout whose image
 * is loaded through the given image loader from a WebP form of the photo's URL. createPageHolder
 * builds the view and keeps its image and loader views in a holder. bindPage later gets that
 * holder back, starts the load and toggles the loader view. The photo list must not be null, since
 * getCount reads its size.
 */
package com.obterio.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obterio.app.R;
import com.obterio.app.model.crate.offer.PhotoCrate;
import com.obterio.app.ui.adapter.pager.BaseRecyclingPagerAdapter;
import com.obterio.app.ui.common.UiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zinuzoid.recyclingpageradapter.b_2.a_2;

import java.util.List;

public class GalleryAdapter extends BaseRecyclingPagerAdapter {
    
    private List<PhotoCrate> photos = null;
    private final DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    public GalleryAdapter(Context context, List<PhotoCrate> photos, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
        super(context);
        this.photos = photos;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public a_2 createPageHolder(int position, ViewGroup container) {
        // Inflating with attachToRoot false uses the container only for layout parameters and does
        // not add the page to it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gallary_item, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.gallery_item_img);
        View loader = view.findViewById(R.id.gallery_item_loader);
        return new GalleryHolder(view, image, loader);
    }

    @Override
    public void bindPage(final a_2 holder, int position, int size) {
        // The cast to GalleryHolder holds because createPageHolder only ever returns
        // GalleryHolder. The listener keeps this holder, so the loader view it toggles belongs to
        // this page.
        imageLoader
        .displayImage(
                UiHelper.toWebpUrl(getContext(), photos.get(position).photo_url)
                , ((GalleryHolder) holder).image
                , displayOptions
                , new ImageLoadingListener() {

                    // The loader view is shown when a load starts and hidden only in
                    // onLoadingComplete; failure and cancellation leave it as it is.
                    @Override
                    public void onLoadingStarted(String uri, View view) {
                        ((GalleryHolder) holder).loader.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String uri, View view, FailReason reason) {
                    }

                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                        ((GalleryHolder) holder).loader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String uri, View view) {
                    }
                }
            );
    }

    /**
     * Keeps the page's image and loader views so that bindPage needs no findViewById call.
     */
    class GalleryHolder extends a_2 {
        ImageView image;
        View loader;
        /**
         * Constructor
         *
         * @param itemView The view containing the visual representation of the page.
         */
        public GalleryHolder(View itemView, final ImageView image, final View loader) {
            super(itemView);

            this.image = image;
            this.loader = loader;
        }
    }
}
