/*
 * MainIntent subclass whose protected constructor passes a null context.
 */
package com.obterio.app.ui.intent;

public class RedeemActivityWithMainIntent extends MainIntent {
	protected RedeemActivityWithMainIntent() {
		super(null);
	}
}
