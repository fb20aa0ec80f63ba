/*
 * Checks runtime permissions through a lazily created singleton and requests them from a Fragment
 * or an Activity when missing, logging an analytics event for each request. The request methods
 * return true only when the permission is already granted. False means a request was started, and
 * the answer arrives later through the caller's onRequestPermissionsResult with the given
 * requestCode.
 */
package com.obterio.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    private static PermissionHelper instance;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }

        return instance;
    }

    public boolean requestPermissionFromFragment(String permission, int requestCode, Context context, Fragment fragment) {


        // The context is used only for the check; the request itself goes through the fragment.
        if (ContextCompat.checkSelfPermission(context,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(),
                    permission)) {

                logPermissionRequest(permission);
                // Requesting through the fragment routes the result to the fragment's own
                // onRequestPermissionsResult.
                fragment.requestPermissions(
                        new String[]{permission},
                        requestCode);


            } else {

                // No explanation needed, we can request the permission.
                logPermissionRequest(permission);
                fragment.requestPermissions(
                        new String[]{permission},
                        requestCode);

            }
        } else {
            return true;
        }

        // False means the permission was missing at call time; the outcome of the asynchronous
        // request is not known yet.
        return false;
    }

    public boolean requestPermissionFromActivity(String permission, int requestCode, Context context, Activity activity) {


        if (ContextCompat.checkSelfPermission(context,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission)) {

                logPermissionRequest(permission);
                // The result arrives in the activity's onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity,
                        new String[]{permission},
                        requestCode);


            } else {

                // No explanation needed, we can request the permission.
                logPermissionRequest(permission);
                ActivityCompat.requestPermissions(activity,
                        new String[]{permission},
                        requestCode);

            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Only checks the permission and never prompts the user.
     */
    public boolean hasPermission(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void logPermissionRequest(String permission) {

        // Both location permissions share one event. Any permission not listed is still requested,
        // just without an analytics event.
        switch (permission) {
            case Manifest.permission.CAMERA:
                AnalyticsTracker.getInstance().trackClassEvent(PermissionHelper.class, "permission.request.access.camera");
                break;

            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                AnalyticsTracker.getInstance().trackClassEvent(PermissionHelper.class, "permission.request.access.location");
                break;

            case Manifest.permission.GET_ACCOUNTS:
                AnalyticsTracker.getInstance().trackClassEvent(PermissionHelper.class, "permission.request.access.accounts");
                break;

            case Manifest.permission.READ_CONTACTS:
                AnalyticsTracker.getInstance().trackClassEvent(PermissionHelper.class, "permission.request.access.contacts");
                break;

        }
    }
}
