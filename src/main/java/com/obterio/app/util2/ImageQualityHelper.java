/*
 * Turns the user's image quality setting into a numeric quality value. getImageQuality resolves
 * AUTO from the current connection quality. getQualityValue then maps the result to one of three
 * shared static values, which setQualityValues can replace for the whole process.
 */
package com.obterio.app.util2;

import android.content.Context;

import com.obterio.app.AppConstants;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.tracking.ConnectionQualityMonitor;

public class ImageQualityHelper {


	/**
	 * The defaults 15, 40 and 70 hold until setQualityValues overwrites them.
	 */
	static public int lowQuality = 15;

	static public int mediumQuality = 40;

	static public int highQuality = 70;

	public static AppConstants.ImageQuality getImageQuality(Context context) {

		AppConstants.ImageQuality imageQuality = ObteRioModel.getInstance().getImageQualitySetting(context);

		if (imageQuality == AppConstants.ImageQuality.AUTO) {
			ConnectionQualityMonitor.ConnectionQuality connectionQuality = ConnectionQualityMonitor.getConnectionQuality();

			// A connection quality not matched below leaves AUTO, which getQualityValue sends to
			// highQuality through its default branch.
			switch (connectionQuality) {
				case LOW:
					imageQuality = AppConstants.ImageQuality.LOW;
					break;
				case MEDIUM:
					imageQuality = AppConstants.ImageQuality.MEDIUM;
					break;
				case HIGH:
					imageQuality = AppConstants.ImageQuality.HIGH;
					break;
			}
		}

		return imageQuality;
	}

	public static int getQualityValue(Context context) {
		switch (getImageQuality(context)) {
			case LOW:
				return lowQuality;
			case MEDIUM:
				return mediumQuality;
			case HIGH:
			default:
				return highQuality;
		}
	}

	public static void setQualityValues(int lowQuality, int midQuality, int highQuality) {
		ImageQualityHelper.lowQuality = lowQuality;
		ImageQualityHelper.mediumQuality = midQuality;
		ImageQualityHelper.highQuality = highQuality;
	}
}
