/*
 * Builds Google Maps MarkerOptions and BitmapDescriptor icons for price labels, group counts and
 * blue dots. Price and group icons come from a layout inflated once and reused: its text is set,
 * it is measured and laid out at its natural size, then drawn into a transparent ARGB_8888 bitmap.
 * Price icons are kept in an LRU cache keyed by text and highlight state, and dot icons are
 * decoded once and kept. Group icons are rendered again on every call. clearCache drops the cached
 * icons but keeps the inflated views.
 */
package com.obterio.app.ui.classes.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.util.GeneralUtils;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.util.HashMap;
import java.util.Map;

class MarkerIconFactory {

    private final Context context;
    private ViewGroup priceView;
    private ViewGroup groupView;
    private Bitmap bitmap;
    private com.google.android.gms.maps.model.BitmapDescriptor cachedIcon;
    private final Paint textPaint;
    private com.google.android.gms.maps.model.BitmapDescriptor dotIcon;
    private com.google.android.gms.maps.model.BitmapDescriptor darkDotIcon;

    private Map<Integer, com.google.android.gms.maps.model.BitmapDescriptor> iconsByNumber;

    /**
     * Cache of icons keyed by text and highlighted state.
     */
    private LruCache<String, com.google.android.gms.maps.model.BitmapDescriptor> labelIconCache;
    private ImageView priceBox;
    private ImageView priceTail;
    private TextView priceText;
    private TextView groupCountText;

    /**
     * Only sets up the paint and the two caches; layouts are not inflated until a price or group
     * icon is first rendered.
     */
    MarkerIconFactory(Context context) {
        this.context = context;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setTypeface(ObteRioApplication.getProximaNovaSemiBold());
        // Text size is a third of the highlight drawable's intrinsic height, rounded, so a 60 px
        // tall drawable gives round(19.8) = 20 px.
        textPaint.setTextSize(Math.round(ContextCompat.getDrawable(context, R.drawable.map_marker_hi_light_blue).getIntrinsicHeight() * 0.33f));

        iconsByNumber = new HashMap<>(10);
        // LruCache counts entries here because sizeOf is not overridden, so a 17th distinct key
        // evicts the least recently used price icon.
        labelIconCache = new LruCache<>(16);
    }

    /**
     * After this, the next getDotIcon or getDarkDotIcon decodes its resource again and every price
     * icon is rendered afresh on its next request.
     */
    void clearCache() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        cachedIcon = null;
        darkDotIcon = null;
        dotIcon = null;
        iconsByNumber.clear();
        labelIconCache.evictAll();
    }

    private Context getContext() {
        return context;
    }

    private Resources getResources() {
        return getContext().getResources();
    }

    /**
     * Each getter runs its ensure method first, so callers never receive a view or text field
     * before the layout has been inflated.
     */
    private ViewGroup getPriceView() {
        ensurePriceView();
        return priceView;
    }

    private ViewGroup getGroupView() {
        ensureGroupView();
        return groupView;
    }

    private TextView getPriceText() {
        ensurePriceView();
        return priceText;
    }

    private TextView getGroupCountText() {
        ensureGroupView();
        return groupCountText;
    }


    /**
     * Switches the text color and both box and tail images to the blue set when highlighted or the
     * white set otherwise, then stores the box drawable id as the tag that the check reads on the
     * next call.
     */
    private void setPriceHighlight(boolean isHighlighted) {
        ensurePriceView();
        if (isHighlighted) {
            if (priceBox.getTag() != Integer.valueOf(R.drawable.map_marker_price_blue)) {
                priceText.setTextColor(Color.WHITE);
                priceBox.setImageResource(R.drawable.map_marker_price_blue);
                priceTail.setImageResource(R.drawable.map_marker_price_tail_blue);
                priceBox.setTag(R.drawable.map_marker_price_blue);
            }
        } else {
            if (priceBox.getTag() != Integer.valueOf(R.drawable.map_marker_price_white)) {
                priceText.setTextColor(Color.BLACK);
                priceBox.setImageResource(R.drawable.map_marker_price_white);
                priceTail.setImageResource(R.drawable.map_marker_price_tail_white);
                priceBox.setTag(R.drawable.map_marker_price_white);
            }
        }
    }


    /**
     * Inflated with a null parent, so the view is not attached anywhere and is only ever measured
     * and drawn by hand; because this one view is shared by all price renders, each render must
     * set highlight and text before measuring.
     */
    private void ensurePriceView() {
        if (priceView == null) {
            priceView = (ViewGroup) LayoutInflater.from(getContext()).inflate( R.layout.marker_hilight_price, null );
            priceText = (TextView) priceView.findViewById(R.id.marker_hilight_price_txt);
            priceBox = (ImageView) priceView.findViewById(R.id.marker_hilight_price_box_img);
            priceTail = (ImageView) priceView.findViewById(R.id.marker_hilight_price_box_tail_img);
            GeneralUtils.applyFontTextView(priceText);
        }
    }

    private void ensureGroupView() {
        if (groupView == null) {
            groupView = (ViewGroup) LayoutInflater.from(getContext()).inflate( R.layout.group_marker_layout, null );
            groupCountText = (TextView) groupView.findViewById(R.id.group_marker_layout_hotel_count_tv);
            GeneralUtils.applyFontTextView(groupCountText);
        }
    }

    /**
     * Same fractions as createPriceMarker uses: horizontally centered, with the point 88% down the
     * icon's height placed on the marker's position.
     */
    Anchor createDefaultAnchor() {
        return new Anchor(0.5f, 0.88f);
    }

    /**
     * Always uses the non-highlighted icon; getHighlightPriceIcon supplies the blue variant for
     * the same text.
     */
    com.google.android.gms.maps.model.MarkerOptions createPriceMarker(String text, double latitude, double longitude) {
        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.icon(getPriceIcon(text));
        markerOptions.anchor(0.5f, 0.88f);
        return markerOptions;
    }

    com.google.android.gms.maps.model.BitmapDescriptor getPriceIcon(String text) {
        return renderPriceIcon(text, false);
    }

    com.google.android.gms.maps.model.BitmapDescriptor getHighlightPriceIcon(String text) {
        return renderPriceIcon(text, true);
    }

    private com.google.android.gms.maps.model.BitmapDescriptor renderPriceIcon(String text, boolean isHighlighted) {
        // For text "120" and no highlight the key is "120|false", so the highlighted and plain
        // versions of one label are cached separately.
        String cacheKey = text + "|" + String.valueOf(isHighlighted);
        com.google.android.gms.maps.model.BitmapDescriptor icon = labelIconCache.get(cacheKey);
        if (icon == null) {

            // Highlight is applied before the text because both change the shared view that is
            // measured next.
            setPriceHighlight(isHighlighted);
            getPriceText().setText( text );

            // UNSPECIFIED specs with size 0 let the view take whatever size its content wants, so
            // the bitmap fits the label width.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            getPriceView().measure(widthMeasureSpec, heightMeasureSpec);

            int measuredWidth = getPriceView().getMeasuredWidth();
            int measuredHeight = getPriceView().getMeasuredHeight();

            // Layout must follow measure before draw, or the children have no positions and
            // nothing is drawn where expected.
            getPriceView().layout(0, 0, measuredWidth, measuredHeight);
            Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
            // Cleared to transparent so only the drawn box and tail show on the map.
            bitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bitmap);
            getPriceView().draw(canvas);

            icon = BitmapDescriptorFactory.fromBitmap( bitmap );
            bitmap.recycle();
            // Only the descriptor is cached; the local bitmap is recycled right after the
            // descriptor is made and is not kept.
            labelIconCache.put( cacheKey, icon );
        }

        return icon;

    }


    /**
     * Same measure, layout and draw steps as renderPriceIcon, but with no cache, so each call
     * inflates nothing new yet draws a fresh bitmap.
     */
    private com.google.android.gms.maps.model.BitmapDescriptor renderGroupIcon( String groupCount ) {

        getGroupCountText().setText( groupCount );

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        getGroupView().measure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getGroupView().getMeasuredWidth();
        int measuredHeight = getGroupView().getMeasuredHeight();

        getGroupView().layout(0, 0, measuredWidth, measuredHeight);
        Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        getGroupView().draw(canvas);

        com.google.android.gms.maps.model.BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap.recycle();

        return icon;

    }


    MarkerOptions createDarkDotMarker(double latitude, double longitude) {
        return createMarker(getDarkDotIcon(), latitude, longitude);
    }

    /**
     * Anchor 0.5, 0.5 centers the icon on the position, unlike price markers, which sit 88% down.
     */
    MarkerOptions createMarker(com.google.android.gms.maps.model.BitmapDescriptor icon, double latitude, double longitude) {
        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.icon(icon);
        markerOptions.anchor(0.5f, 0.5f);
        return markerOptions;
    }


    MarkerOptions createGroupMarker( int groupCount, double latitude, double longitude ) {
        return buildGroupMarker( groupCount, latitude, longitude );
    }

    /**
     * The count becomes both the icon text and the marker title, so 7 gives an icon showing "7"
     * and title "7".
     */
    MarkerOptions buildGroupMarker(int groupCount, double latitude, double longitude) {

        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
        markerOptions.position(new LatLng( latitude, longitude ));
        markerOptions.icon( renderGroupIcon(String.valueOf( groupCount )) );
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.title( String.valueOf( groupCount ) );
        return markerOptions;
    }


    /**
     * Decoded on first use and kept until clearCache sets it back to null.
     */
    com.google.android.gms.maps.model.BitmapDescriptor getDotIcon() {
        if (dotIcon == null) {
            Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.map_marker_dot_blue);
            dotIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
            bitmap.recycle();
        }
        return dotIcon;
    }

    com.google.android.gms.maps.model.BitmapDescriptor getDarkDotIcon() {
        if (darkDotIcon == null) {
            Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.map_marker_dot_blue_dark);
            darkDotIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
            bitmap.recycle();
        }
        return darkDotIcon;
    }

    /**
     * Fractions of the icon's width and height that mark the point placed on the marker's
     * position.
     */
    public class Anchor {
        public float anchorX;
        public float anchorY;
        public Anchor(float anchorX, float anchorY) {
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }
    }

}
