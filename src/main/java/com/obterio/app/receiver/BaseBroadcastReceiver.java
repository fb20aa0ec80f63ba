/*
 * Empty common supertype for the app's broadcast receivers; it adds no behavior.
 */
package com.obterio.app.receiver;

import android.content.BroadcastReceiver;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
}
