/*
 * Lists the choices for one setting, chosen by the SettingLabel passed in: currencies from the
 * model, supported languages or image quality levels. Each row shows a label and a check mark. The
 * row at the stored value's index is found once at construction, and setSelectedIndex and
 * setPendingIndex change which row is marked and then refresh the list. A pending index of -1
 * means no pending choice; while one is set, it takes the check mark from the selected row and is
 * shown bold. Rows past the data are drawn as blank padding rows.
 */
package com.obterio.app.ui.adapter.lists;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.app.AppConstants.ImageQuality;
import com.obterio.app.AppConstants.SettingLabel;
import com.obterio.app.AppConstants.SupportedLanguages;
import com.obterio.app.R;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.setting.CurrenciesCrate;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util2.UserSessionManager;

public class SettingListAdapter extends BaseAdapter {
    private Context context;
    private SettingLabel settingType;
    private CurrenciesCrate currencies;
    /**
     * Index of the stored value, or -1 if it is not in the list. -1 matches no position, so no row
     * is marked as selected.
     */
    private int selectedIndex;
    /**
     * -1 when no choice is pending; any other value takes over the marking from the selected row.
     */
    private int pendingIndex;
    
    public SettingListAdapter(Context context, SettingLabel type) {
        this.context = context;
        this.settingType = type;
        // Currencies must be loaded before findSelectedIndex runs, because it reads them in the
        // currency case.
        this.currencies = ObteRioModel.getInstance().getCurrencies(this.context);
        this.selectedIndex = findSelectedIndex();
        this.pendingIndex = -1;
    }
    
    public void setSelectedIndex(int index) {
    	this.selectedIndex = index;
    	notifyDataSetChanged();
    }
    
    public void setPendingIndex(int index) {
    	this.pendingIndex = index;
    	notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // For an unmatched setting type the count stays 0. Currency adds one row past its list, so
        // 5 currencies give 6 rows, the sixth being a blank row.
        int i = 0;
        if (settingType == SettingLabel.CURRENCY) {
            i += (this.currencies.available.size() + 1);
        } else if (settingType == SettingLabel.LANGUAGE) {
        	i += SupportedLanguages.languageCodes.length;
        } else if (settingType == SettingLabel.IMAGE_QUALITY) {
        	i += ImageQuality.values().length;
        }
        
        return i;
    }
    
    /**
     * True for rows with no data to show. With 5 currencies, positions 0 to 4 give false and 5
     * gives true. For image quality the test uses getCount, so every position in range gives
     * false.
     */
    private boolean isBeyondItems(int position) {
    	boolean result = true;
        if (settingType == SettingLabel.CURRENCY) {
            result = position < this.currencies.available.size() ? false : true;
        } else if (settingType == SettingLabel.LANGUAGE) {
        	result = position < SupportedLanguages.languageCodes.length ? false : true;
        } else if (settingType == SettingLabel.IMAGE_QUALITY) {
        	result =  position < getCount() ? false : true;
        }
        
        return result;
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View cnvtView, ViewGroup prnt) {
        View view = cnvtView;
        SettingHolder holder = null;
        
        if (view == null) {
            holder = new SettingHolder();
            
            view = LayoutInflater.from(this.context).inflate( R.layout.setting_list_item, prnt, false);
            holder.rootView = view;
            holder.labelView = (TextView) view.findViewById(R.id.txt_CurrencyLang);
            // The font is applied only from Lollipop on; on older versions the label keeps the
            // layout's font.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { GeneralUtils.applyFontTextView(holder.labelView); }
            holder.checkView = (ImageView) view.findViewById(R.id.img_check);


            view.setTag(holder);
        } else {
            holder = (SettingHolder) view.getTag();
        }
        
        // Blank rows hide the label and take the action bar height. The else branch resets the
        // size because a recycled blank row would keep that height.
        if (isBeyondItems(position)) {
            holder.labelView.setVisibility(View.INVISIBLE);
            ViewSizer.setHeight(view, UiHelper.getActionBarHeight(this.context));
        } else {
            ViewSizer.setSize(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            holder.labelView.setVisibility(View.VISIBLE);
            // The check mark and bold style are reset here, and the color in every case below,
            // because a recycled row keeps its last state.
            holder.checkView.setVisibility(View.GONE);
            unhighlightLabel(holder.labelView);
            // Example: selected 2 with pending -1 gives row 2 the link color and check mark.
            // Selected 2 with pending 4 marks row 4 bold with the check mark and leaves row 2 in
            // the plain value color.
            if (this.selectedIndex == position && this.pendingIndex == -1) {
                holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.text_link));
                holder.checkView.setVisibility(View.VISIBLE);
            } else if (this.pendingIndex == position) {
                holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.text_link));
                holder.checkView.setVisibility(View.VISIBLE);
                highlightLabel(holder.labelView);
            } else if (this.selectedIndex == position) {
                holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.text_row_value));
            } else {
                holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.text_row_value));
            }
            // The label source matches the list that getCount counted for this type, so the
            // position indexes the same list.
            if (settingType == SettingLabel.CURRENCY) {
                holder.labelView.setText(this.currencies.available.get(position).name);
            } else if (settingType == SettingLabel.LANGUAGE) {
                String langName = SupportedLanguages.languageNames[position];
                holder.labelView.setText(langName);
            } else if (settingType == SettingLabel.IMAGE_QUALITY) {
                int id = ImageQuality.values()[position].getLabelResId();
            	holder.labelView.setText(id);
            }
        }

        return view;
    }
    
    
    private class SettingHolder {
        public View rootView;
        public TextView labelView;
        public ImageView checkView;
    }


    private void highlightLabel(TextView view) {
        UiHelper.applyTextStyle(view, Typeface.BOLD);
    }


    private void unhighlightLabel(TextView view) {
        UiHelper.applyTextStyle(view, Typeface.NORMAL);
    }


	/**
	 * Returns the index in the list of the currently stored currency, language or image quality,
	 * or -1 if it is not in the list.
	 */
	public int findSelectedIndex() {
	    int index = -1;
	
	    // Each branch walks its list in order and returns the first match. A stored value not in
	    // the list, or an unmatched setting type, ends at -1.
	    if (settingType == SettingLabel.CURRENCY)
	    {
	        // equals is called on each list entry's code, so a null stored code matches nothing
	        // and yields -1.
	        String code = UserSessionManager.getInstance().getCurrencyCode();
	        for (index = 0; index < this.currencies.available.size(); index++)
	        {
	            if (this.currencies.available.get(index).code.equals(code)) {
	                return index;
	            }
	        }
	        return -1;
	    }
	    else if (settingType == SettingLabel.LANGUAGE)
	    {
	        String code = ObteRioModel.getInstance().getLanguageCode(context);
	        for (index = 0; index < SupportedLanguages.languageCodes.length; index++)
	        {
	            if (SupportedLanguages.languageCodes[index].equals(code)) {
	                return index;
	            }
	        }
	    }
	    else if (settingType == SettingLabel.IMAGE_QUALITY)
	    {
	        // Image quality compares enum constants by identity. The index is the enum's
	        // declaration order, the same order getView uses for labels.
	        ImageQuality setting = ObteRioModel.getInstance().getImageQualitySetting(context);
	        for (index = 0; index < ImageQuality.values().length; index++)
	        {
	            if (ImageQuality.values()[index] == setting) {
	                return index;
	            }
	        }
	    }
	
	    return -1;
	}
}
