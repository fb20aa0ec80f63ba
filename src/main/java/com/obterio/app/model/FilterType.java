/*
 * Each constant carries the group code the offer request sends; putInBundle and writeTo store only
 * the ordinal, and fromBundle turns it back by indexing values().
 */
package com.obterio.app.model;

import android.content.Intent;
import android.os.Bundle;

/**
 * The offer group the hotel list is filtered by, as picked in the filter selection dialog. It
 * travels through Bundles and Intents as its ordinal, so the constant order matters.
 */
public enum FilterType {
	BEST_DEAL("BESTDEAL"),
	CLOSEST("CLOSEST"),
	HIGH("HIGH"),
	MEDIUM("MEDIUM"),
	LOW("LOW"),
	LOCATION("LOCATION");

	public String groupCode;

	private FilterType(String groupCode) {
		this.groupCode = groupCode;
	}

	public void putInBundle(Bundle bundle, String key) {
		bundle.putInt(key, this.ordinal());
	}

	public void writeTo(Intent intent, String key) {
		intent.putExtra(key, this.ordinal());
	}

	/**
	 * A missing key throws.
	 */
	public static FilterType fromBundle(Bundle bundle, String key) {
		if (!bundle.containsKey(key)) {
			throw new IllegalStateException("not found FilterType in Bundle:" + key);
		}
		// The stored int indexes values(), so a stored 2 comes back as HIGH.
		return FilterType.values()[bundle.getInt(key)];
	}
}
