/*
 * Declares one callback that receives the Exception describing a failure.
 */
package com.obterio.app.ui.callbacks;

public interface ErrorCallback {

	public abstract void onError(Exception e);

}
