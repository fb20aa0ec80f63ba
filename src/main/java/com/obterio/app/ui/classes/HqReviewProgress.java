/*
 * A collapsible review row that shows a title, a score as text and a progress bar, with a list of
 * comments below it that is visible only while expanded. initViews inflates
 * layout_review_progress, reads the XML attributes and applies them through the public setters.
 * setExpand switches the arrow, comment visibility, dividers and background together. setValue
 * keeps the score text and the bar in step using the stored maximum.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.percent.PercentFrameLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obterio.app.ErrorReporter;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.ui.common.ViewSizer;

public class HqReviewProgress extends LinearLayout {

    private TextView titleView, pointView;
    private View dividerTop, dividerBottom;
    private ProgressBar progressBar;
    private ImageView arrowView;
    private LinearLayout commentsContainer;
    private PercentFrameLayout containerLayout;

    private boolean expanded;
    /**
     * The denominator shown by setValue(int); setMaxProgress keeps it in step with the bar's
     * maximum.
     */
    private int maxProgress;

    public HqReviewProgress(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public HqReviewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public HqReviewProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {

        View root = inflate(getContext(), R.layout.layout_review_progress, this);

        titleView = (TextView) root.findViewById(R.id.layout_review_progress_title);
        pointView = (TextView) root.findViewById(R.id.layout_review_progress_point);
        dividerTop = root.findViewById(R.id.layout_review_progress_divider_top);
        dividerBottom = root.findViewById(R.id.layout_review_progress_divider_bottom);
        arrowView = (ImageView) root.findViewById(R.id.layout_review_progress_arrow);
        progressBar = (ProgressBar) root.findViewById(R.id.loading_progress_bar);
        commentsContainer = (LinearLayout) root.findViewById(R.id.layout_review_comments);
        containerLayout = (PercentFrameLayout) root.findViewById(R.id.layout_review_progress_container);

        ErrorReporter.checkNotNull(titleView);
        ErrorReporter.checkNotNull(pointView);
        ErrorReporter.checkNotNull(dividerTop);
        ErrorReporter.checkNotNull(dividerBottom);
        ErrorReporter.checkNotNull(arrowView);
        ErrorReporter.checkNotNull(progressBar);
        ErrorReporter.checkNotNull(commentsContainer);
        ErrorReporter.checkNotNull(containerLayout);

        //Load layout xml attribute
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HqRowInfoValue, defStyle, 0);

        String title = a.getString(0);
        final int maxProgressValue = a.getInt(1, 0);
        expanded = a.getBoolean(3, false);
        // The common padding at index 6 is only a fallback for left and right. Top and bottom fall
        // back to activity_vertical_margin_divided instead.
        final int padding = (int) a.getDimension(6, 0);
        // Dimensions come back as float pixels and the int cast truncates them, so 12.75 becomes
        // 12.
        final int paddingLeft = (int) a.getDimension(7, padding);
        final int paddingTop = (int) a.getDimension(8, context.getResources().getDimension(R.dimen.activity_vertical_margin_divided));
        final int paddingRight = (int) a.getDimension(9, padding);
        final int paddingBottom = (int) a.getDimension(10, context.getResources().getDimension(R.dimen.activity_vertical_margin_divided));

        Drawable drawable = a.getDrawable(5);
        a.recycle();

        setLabel(title);
        // setArrowIcon runs after setExpand, so the attribute's drawable replaces the up or down
        // arrow chosen from the expanded state.
        setExpand(expanded);
        setMaxProgress(maxProgressValue);
        setArrowIcon(drawable);
        setContainerPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void setContainerPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        ViewSizer.setPadding(containerLayout, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Expanding shows the comments, hides both dividers, points the arrow up and uses the overlay
     * background; collapsing reverses each of these.
     */
    public void setExpand(boolean value) {
        expanded = value;
        updateArrow(expanded);
        commentsContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
        setDividersVisible(!expanded);
        containerLayout.setBackgroundResource(expanded ? R.drawable.hq_overlay_block_selector : R.drawable.hq_block_selector);
    }

    public void setDividersVisible(boolean visible) {
        dividerTop.setVisibility(visible ? View.VISIBLE : View.GONE);
        dividerBottom.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateArrow(boolean expanded) {
        int resId = expanded ? R.drawable.ic_arrow_pointup : R.drawable.ic_arrow_pointdown;
        arrowView.setImageResource(resId);
    }

    public void setArrowIcon(Drawable drawable) {
        arrowView.setImageDrawable(drawable);
    }

    public void setArrowIcon(int drawable) {
        arrowView.setImageResource(drawable);
    }

    public void setLabelTextSize(float size) {
        titleView.setTextSize(size);
    }

    public void setLabel(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * With a maximum of 10, setValue(7) shows "7/10" and fills the bar to 7. A value above the
     * maximum is reported as an error but is still shown and passed to the bar.
     */
    public void setValue(int value) {
        if (value > maxProgress) {
            ErrorReporter.reportError();
        }
        setValue(String.valueOf(value) + "/" + String.valueOf(maxProgress));
        setProgress(value);
    }

    public void setValue(CharSequence value) {
        pointView.setText(value);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressBar.invalidate();
    }

    /**
     * Call this before setValue(int), which formats its text with this maximum.
     */
    public void setMaxProgress(int max) {
        this.maxProgress = max;
        progressBar.setMax(maxProgress);
    }

    /**
     * Each call inflates a new comment view with no parent, sets the serif italic typeface and
     * wraps the text in double quotes, so nice stay becomes "nice stay". Comments accumulate until
     * clearComments is called.
     */
    public void addComment(String comment) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_view, null);
        ErrorReporter.checkNotNull(root);
        TextView commentText = (TextView)root.findViewById(R.id.layout_comment_view_text);

        ErrorReporter.checkNotNull(commentText);
        commentText.setTypeface(ObteRioApplication.getDroidSerifItalic());

        commentText.setText("\"" + comment + "\"");
        commentsContainer.addView(root);
    }

    public void clearComments() {
        commentsContainer.removeAllViews();
    }

}
