/*
 * Builds a share chooser that lists each installed app able to receive plain-text ACTION_SEND,
 * with the text picked for each app. It starts the chooser for a result from the given context,
 * which is cast to Activity. The three public methods differ only in request code, 67, 68 or 69,
 * and in whether a gallery photo id is passed. When no app can receive the share, nothing is
 * started.
 */
package com.obterio.app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.obterio.app.R;
import com.obterio.app.model.crate.offer.ShareInfoCrate;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    public static void shareMessage(Context context, ShareInfoCrate crate) {
        // A Context that is not an Activity makes this cast throw ClassCastException.
        Intent sharedIntent = buildShareIntent(context, crate, null);
        if (sharedIntent != null) {
            ((Activity) context).startActivityForResult(sharedIntent, 67);
        }
    }

    public static void shareGalleryItem(Context context, ShareInfoCrate crate, String photoId) {
        Intent sharedIntent = buildShareIntent(context, crate, photoId);
        if (sharedIntent != null) {
            ((Activity)context).startActivityForResult(sharedIntent, 68);
        }
    }

    public static void shareMessageSecondary(Context context, ShareInfoCrate crate) {
        Intent sharedIntent = buildShareIntent(context, crate, null);
        if (sharedIntent != null) {
            ((Activity) context).startActivityForResult(sharedIntent, 69);
        }
    }

    /**
     * Returns null when no installed app accepts plain-text sharing.
     */
    private static Intent buildShareIntent(Context context, ShareInfoCrate crate, String photoId) {
        Intent chooserIntent = null;

        // One labeled intent per app that can handle plain text sharing
        List<ResolveInfo> resolveInfoList;
        List<Intent> intentList = new ArrayList<Intent>();
        
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        
        resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        if (!resolveInfoList.isEmpty()) {
            for (ResolveInfo resInfo : resolveInfoList) {
                String packageName = resInfo.activityInfo.packageName;
                
                Intent labeledIntent = new Intent(Intent.ACTION_SEND);
                labeledIntent.setType("text/plain");
                
                // A package whose name contains twitter gets twitter_text, but only for shares
                // without a photo id and only when the crate has that text. Other gallery shares
                // use message_gallery with the photo id inserted, when the crate has a gallery
                // message. Everything else gets message. A gallery share to Twitter therefore uses
                // the gallery text.
                if (packageName.contains("twitter") && crate.hasTwitterMessage() && photoId == null) {
                    labeledIntent.putExtra(Intent.EXTRA_TEXT, crate.twitter_text);
                } else if (photoId != null && crate.hasGalleryMessage()) {
                    labeledIntent.putExtra(Intent.EXTRA_TEXT, GeneralUtils.replacePhotoId(crate.message_gallery, photoId));
                } else { 
                    labeledIntent.putExtra(Intent.EXTRA_TEXT, crate.message);
                }
                
                // The explicit component and package tie each intent to that one app's activity.
                labeledIntent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                labeledIntent.setPackage(packageName);
                
                // LabeledIntent shows the app's own label and icon in the chooser.
                intentList.add(new LabeledIntent(labeledIntent, packageName, resInfo.loadLabel(context.getPackageManager()), resInfo.icon));
            }
            
            // The first intent becomes the chooser's target and the rest are added as
            // EXTRA_INITIAL_INTENTS, so each resolved app appears once. With a single app the
            // extra is an empty array.
            chooserIntent = Intent.createChooser(intentList.remove(0), context.getString(R.string.share_select_app));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
        }
        
        return chooserIntent;
    }
}
