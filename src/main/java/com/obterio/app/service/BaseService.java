/*
 * Empty common supertype for the app's services; it adds no behavior.
 */
package com.obterio.app.service;

import android.app.Service;

public abstract class BaseService extends Service {
}
