/*
 * Builds the launch intent for WebViewActivity and decodes its extras on the receiving side. The
 * page is named either by a cached enum, written through its writeToIntent, or by a Uri stored
 * under its own key. The receiver can check hasWebViewUri or hasWebViewCachedName before calling
 * the matching getter. Both start overloads use request code 23, and every static reader
 * dereferences the bundle, so it must be non-null.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obterio.app.AppConstants;
import com.obterio.app.model.crate.offer.VoucherCrate;
import com.obterio.app.ui.WebViewActivity;

import java.util.ArrayList;

public class WebViewIntent extends BaseActivityIntent2 {

	private static final String WEBVIEW_CACHED_NAME = "webViewCachedName";
	private static final String WEBVIEW_NAME = "webViewName";
	private static final String WEBVIEW_URI = "webViewUri";
	private static final String WEBVIEW_OFFER_ID = "offerId";
	private static final String WEBVIEW_SELECTED_VOUCHER = "selectedVoucher";
	private static final String WEBVIEW_SELECTED_VOUCHER_ID = "selectedVoucherId";

	public WebViewIntent(Context context, AppConstants.WebViewCachedList cachedWebViewName) {
		super(context, WebViewActivity.class);
		// Only the cached-name key is set here, so hasWebViewUri reports false for this intent.
		cachedWebViewName.writeToIntent(this, WEBVIEW_CACHED_NAME);
	}

	public WebViewIntent(Context context, Uri uri) {
		super(context, WebViewActivity.class);
		// Only WEBVIEW_URI is set, so hasWebViewCachedName is false and getWebViewUri returns the
		// Uri through getParcelable.
		putExtra(WEBVIEW_URI, uri);
	}

	public static boolean hasWebViewUri(Bundle bundle) {
		return bundle.containsKey(WEBVIEW_URI);
	}

	public static boolean hasWebViewCachedName(Bundle bundle) {
		return bundle.containsKey(WEBVIEW_CACHED_NAME);
	}

	public static AppConstants.WebViewCachedList getWebViewCachedName(Bundle bundle) {
		return AppConstants.WebViewCachedList.readFromBundle(bundle, WEBVIEW_CACHED_NAME);
	}

	public static boolean hasWebViewName(Bundle bundle) {
		return bundle.containsKey(WEBVIEW_NAME);
	}

	public static AppConstants.WebViewList getWebViewName(Bundle bundle) {
		return AppConstants.WebViewList.readFromBundle(bundle, WEBVIEW_NAME);
	}

	public static boolean isOrderCalculation(Bundle bundle) {
		// Checks the key first, so getWebViewName is never asked to decode an absent entry; the
		// three checks below follow the same pattern.
		return hasWebViewName(bundle) && getWebViewName(bundle) == AppConstants.WebViewList.ORDER_CALCULATION;
	}

	public static boolean isDiscount(Bundle bundle) {
		return hasWebViewName(bundle) && getWebViewName(bundle) == AppConstants.WebViewList.DISCOUNT;
	}

	public static boolean isOfferReviews(Bundle bundle) {
		return hasWebViewName(bundle) && getWebViewName(bundle) == AppConstants.WebViewList.OFFER_REVIEWS;
	}

    public static boolean isRoomsOfferInfo(Bundle bundle) {
        return hasWebViewName(bundle) && getWebViewName(bundle) == AppConstants.WebViewList.ROOMS_OFFER_INFO;
    }

	public static Uri getWebViewUri(Bundle bundle) {
		return bundle.getParcelable(WEBVIEW_URI);
	}

	public static int getOfferId(Bundle bundle) {
		// Yields 0 when the key is absent.
		return bundle.getInt(WEBVIEW_OFFER_ID);
	}

	public static ArrayList<VoucherCrate> getSelectedVoucher(Bundle bundle) {
		// This getter and getSelectedVoucherId return null when their key is absent.
		return bundle.getParcelableArrayList(WEBVIEW_SELECTED_VOUCHER);
	}

	public static int[] getSelectedVoucherId(Bundle bundle) {
		return bundle.getIntArray(WEBVIEW_SELECTED_VOUCHER_ID);
	}

	@Override
	public void start(Activity activity) {
		activity.startActivityForResult(this, 23);
	}

	@Override
	public void start(Fragment fragment) {
		fragment.startActivityForResult(this, 23);
	}
}
