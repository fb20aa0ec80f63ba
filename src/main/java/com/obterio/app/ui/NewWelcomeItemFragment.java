/*
 * One page of a welcome pager: shows a title, a body text and a background picture taken from its
 * arguments, and tells the host it is ready when it starts. newInstance writes the four values
 * under keys that onCreate reads back, so the two must change together. The host activity must
 * implement MainScreenListener.
 */
package com.obterio.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.app.ErrorReporter;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.ui.interfaces.MainScreenListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewWelcomeItemFragment extends BaseFragment {

    private int position;
    private int backgroundResId;

    @Override
    protected void onContentHidden() {
    }

    private String title;
    private String content;

    private MainScreenListener listener;

    public static NewWelcomeItemFragment newInstance(int position, String title, String content, int backgroundResId) {
        NewWelcomeItemFragment fragment = new NewWelcomeItemFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("INITIAL_POSITION", position);
        bundle.putString("INITIAL_TITLE", title);
        bundle.putString("INITIAL_CONTENT", content);
        bundle.putInt("INITIAL_BACKGROUND_RES_ID", backgroundResId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onStart calls this listener, so the host must implement MainScreenListener.
        ErrorReporter.assertTrue(activity instanceof MainScreenListener);
        listener = (MainScreenListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        position = bundle.getInt("INITIAL_POSITION");
        title = bundle.getString("INITIAL_TITLE");
        content = bundle.getString("INITIAL_CONTENT");
        backgroundResId = bundle.getInt("INITIAL_BACKGROUND_RES_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLayout(inflater, R.layout.new_welcome_item_fragment, container);
        ErrorReporter.assertNotNull(view);

        setupView(view);

        TextView titleTxt = (TextView) view.findViewById(R.id.new_welcome_item_fragment_title_txt);
        TextView contentTxt = (TextView) view.findViewById(R.id.new_welcome_item_fragment_content_txt);
        ImageView backgroundImage = (ImageView) view.findViewById(R.id.new_welcome_item_fragment_background_img);

        ErrorReporter.assertNotNull(titleTxt);
        ErrorReporter.assertNotNull(contentTxt);
        ErrorReporter.assertNotNull(backgroundImage);

        // update fields

        titleTxt.setText(title);
        contentTxt.setText(content);
        backgroundImage.setImageResource(backgroundResId);
        // Without a title, the body text grows by 10%. getTextSize returns pixels and unit 0 is
        // pixels, so a 40 px body becomes 44 px.
        if (TextUtils.isEmpty(title)) {
            contentTxt.setTextSize(0, contentTxt.getTextSize() * 1.1f);
        }

        // Loads the background again through the image loader from the drawable resource, with the
        // app's display options, after setImageResource has already shown it.
        ImageLoader.getInstance().displayImage("drawable://" + backgroundResId, backgroundImage, ObteRioApplication.getDisplayImageOptions());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides any progress indicator first, then tells the host the page is ready.
        setProgressVisible(false);
        listener.onScreenReady();
    }

    @Override
    public String getScreenName() {
        return "New Welcome Fragment";
    }
}
