/*
 * Opens the loyalty program screen for a result under request code 64 with the list of loyalty
 * details, and optionally a currency and a total price. The screen reads these through the static
 * getters and ends with finishWithResult or finishWithResultDeclined, whose result codes the
 * caller branches on.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obterio.app.model.crate.LoyaltyDetailCrate;
import com.obterio.app.ui.LoyaltyProgramActivity;

import java.util.ArrayList;

public class LoyaltyProgramIntent extends BaseActivityIntent2 {
    
    public LoyaltyProgramIntent(Context mContext, ArrayList<LoyaltyDetailCrate> loyaltyDetailCrates, String currencyToCharge, double totalPrice) {
        // Chains to the two-argument constructor so that the list and the target are set first,
        // then adds the price extras.
        this(mContext, loyaltyDetailCrates);
        putExtra("currencyToCharge", currencyToCharge);
        // The key "TotalPrice" is capitalised, unlike the other keys, and getTotalPrice must use
        // the same spelling.
        putExtra("TotalPrice", totalPrice);
        
    }
    
    public LoyaltyProgramIntent(Context mContext, ArrayList<LoyaltyDetailCrate> loyaltyDetailCrates) {
        super(mContext, LoyaltyProgramActivity.class);
        putParcelableArrayListExtra("loyaltyDetailCrates", loyaltyDetailCrates);
    }
    
    public static ArrayList<LoyaltyDetailCrate> getLoyaltyDetailCrates(Bundle extras) {
        return extras.getParcelableArrayList("loyaltyDetailCrates");
    }
    
    public static String getCurrencyToCharge(Bundle extras) {
        return extras.getString("currencyToCharge");
    }
    
    public static double getTotalPrice(Bundle extras) {
        // Returns 0.0 when the intent was built without a price, because the two-argument
        // constructor puts none.
        return extras.getDouble("TotalPrice");
    }
    
    public static void finishWithResult(Activity activity) {
        // RESULT_FIRST_USER (1) is the normal finish, and finishWithResultDeclined sends 4.
        // Callers on request code 64 branch on these.
        activity.setResult(Activity.RESULT_FIRST_USER);
        activity.finish();
    }
    
    public static void finishWithResultDeclined(Activity activity) {
        activity.setResult(4);
        activity.finish();
    }
    
    @Override
    public void start(Activity activity) {
        activity.startActivityForResult(this, 64);
    }
    
    @Override
    public void start(Fragment fragment) {
        fragment.startActivityForResult(this, 64);
    }
    
    public static boolean shouldHideTopPanel(Bundle extras) {
        // Defaults to false when the extra is absent, and no constructor in this class sets it.
        return extras.getBoolean("hideTopPanel", false);
    }
}
