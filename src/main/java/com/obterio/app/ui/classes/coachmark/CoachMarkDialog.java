/*
 * Runs a queue of coach-mark steps in a full-screen dialog. Callers queue steps with addStep or
 * addPointer. onCreate caches the screen size that all placement math reads, createContentView
 * binds the image, arrow and caption views, and onStart posts ShowRunnable so the first step
 * appears on a later pass of the main looper. Each tap on the root view calls showNextStep, which
 * polls the next step and lays it out; once the queue is empty it dismisses the dialog and
 * notifies the DismissListener. Pointer steps show the bitmap returned for the target view at the
 * target's own position, with an arrow and caption beside it, while other steps place an icon and
 * caption at a fixed screen height.
 */
package com.obterio.app.ui.classes.coachmark;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.ui.classes.HQFixedLayout;
import com.obterio.app.ui.dialog.blur.BlurDialogFragment;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.ui.common.UiHelper;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.util.LinkedList;

public class CoachMarkDialog extends BlurDialogFragment {

    /**
     * Measured once in onCreate. x drives every horizontal centring and y every vertical one, and
     * both set the thirds used by calculateGravity, so no layout method may run before onCreate.
     */
    private Point screenSize;
    /**
     * FIFO queue created by the first addStep. showNextStep removes from the head, so steps appear
     * in the order they were added and each one is shown once.
     */
    private LinkedList<CoachMarkStep> steps;
    private ImageView showView;
    private ImageView arrowView;
    private TextView infoText;
    /**
     * Optional. It is called from dismiss after the base dismissal, which includes the case where
     * the last step is tapped away.
     */
    private DismissListener coachMarkDismissListener;

    public void setDismissListener(DismissListener listener) {
        this.coachMarkDismissListener = listener;
    }

    @Override
    public String getScreenName() {
        return "Coach Mark";
    }

    /**
     * Stores the translucent-status flag in the arguments bundle and always sets BLUR to false.
     */
    public static CoachMarkDialog newInstance(boolean statusTranslucent) {
        Bundle args = new Bundle();
        args.putBoolean("STATUS_TRANSLUCENT", statusTranslucent);
        args.putBoolean("BLUR", false);

        CoachMarkDialog fragment = new CoachMarkDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener runs after super.dismiss, so it sees a dialog that is already closing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(coachMarkDismissListener != null) {
            coachMarkDismissListener.onDismiss();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean translucentStatus = UiHelper.supportsKitKat();
        // Cached here because the placement methods read it on every step. The KitKat check sets
        // the third argument to the inverse of that support.
        screenSize = UiHelper.getContentSizeWithNav(getActivity(), false, !translucentStatus, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting defers the first step to a later message on this thread's looper instead of
        // running it inside onStart. The runnable keeps a reference to the dialog until it runs.
        new Handler().post(new ShowRunnable(this));
    }

    @Override
    public View createContentView(Bundle savedInstanceState, ViewGroup container) {
        // Inflated with a null parent. The views found below are kept in fields that every step
        // reuses and repositions.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.layout_coach_mark, null);
        ErrorReporter.checkNotNull(root);
        showView = (ImageView)root.findViewById(R.id.showview);
        ErrorReporter.checkNotNull(showView);
        arrowView = (ImageView)root.findViewById(R.id.layout_coachmark_info_arrow);
        infoText = (TextView)root.findViewById(R.id.layout_coachmark_info_text);
        ErrorReporter.checkNotNull(infoText);
        ErrorReporter.checkNotNull(arrowView);

        // A click on the root is the only way forward: each tap shows the next step or, after the
        // last one, dismisses.
        root.setOnClickListener(new DismissClickListener(this));
        return root;
    }

    @Override
    protected void onCloseRequested() {
        com.charbgr.BlurNavigationDrawer.library.a_2.a(showView);
    }

    /**
     * A queue that is empty or was never created dismisses at once, so a dialog shown without
     * steps closes as soon as it starts. The text is set before showStep so that textLayoutParams
     * can measure it.
     */
    final void showNextStep() {
        if(steps != null && !steps.isEmpty()) {
            CoachMarkStep step = steps.pollFirst();
            infoText.setText(step.text);
            showStep(step);
        } else {
            dismiss();
        }
    }

    private void showStep(CoachMarkStep step) {
        com.charbgr.BlurNavigationDrawer.library.a_2.a(showView);

        // -836929 marks a step whose gravity is derived from the position of its view
        if (step.gravity != -836929 || step.type == StepType.POINTER) {

            int[] positionAndPadding;

            // The overlay image gets the target's width and height at its on-screen position. The
            // status bar height is subtracted from y unless the status bar is translucent on
            // KitKat and later, so the image lines up over the target.
            if (step.type == StepType.POINTER) {
                ErrorReporter.checkNotNull(step.view);
                Bitmap snapshot = com.charbgr.BlurNavigationDrawer.library.a_2.a(step.view);
                showView.setImageBitmap(snapshot);

                positionAndPadding = ViewSizer.getPosition(step.view);
                int yTranslucentOffset = UiHelper.supportsKitKat() && statusTranslucent ? 0 : UiHelper.getStatusBarHeight(getActivity());
                int showViewY = positionAndPadding[1] - yTranslucentOffset;
                HQFixedLayout.LayoutParams showViewLayoutParams = new HQFixedLayout.LayoutParams(step.view.getWidth(), step.view.getHeight(), positionAndPadding[0], showViewY);
                showView.setLayoutParams(showViewLayoutParams);
                showView.setVisibility(View.VISIBLE);
                com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.FadeIn).duration(200L).playOn(showView);
                // An explicit gravity wins. The sentinel from addPointer instead asks
                // calculateGravity to choose one from where the view sits.
                int gravity = step.gravity != -836929 ? step.gravity : calculateGravity(step.view, positionAndPadding);
                positionArrow(arrowDrawableFor(gravity), gravity, positionAndPadding, step.view);
            } else {
                // Non-pointer steps pick a caption y per gravity. For CENTER with screen height
                // 1920 and text height 100, y = 960 - 50 - 100 = 810; arrowLayoutParams then adds
                // the text height back, so the icon lands at 910.
                int y;
                switch (step.gravity) {
                    case Gravity.CENTER:
                        y = screenSize.y / 2 - infoText.getHeight() / 2 - infoText.getHeight();
                        break;
                    case Gravity.TOP | Gravity.CENTER_HORIZONTAL:
                        int titlebarHeight = UiHelper.getActionBarHeight(getActivity());
                        if (UiHelper.supportsKitKat()) {
                            titlebarHeight += UiHelper.getStatusBarHeight(getActivity());
                        }
                        // Subtracting the text height cancels the anchor height that
                        // arrowLayoutParams adds, so the icon's top sits exactly at the bottom of
                        // the bars.
                        y = titlebarHeight - infoText.getHeight();
                        break;
                    // Any other gravity starts from the status bar height, including one that has
                    // no case in the layout methods.
                    default:
                        int tabbarHeight = UiHelper.getStatusBarHeight(getActivity());
                        y = tabbarHeight - infoText.getHeight();
                        break;
                }

                // Index 0 is read only by the layout cases that use the anchor's x. The centred
                // cases recompute x from the screen width and the decoded bitmap or text width.
                int[] tempLoc = new int[] {screenSize.x/2 - arrowView.getWidth() / 2, y};
                arrowView.setVisibility(View.VISIBLE);
                showView.setVisibility(View.GONE);
                // INFO keeps this default arrow. POINTER steps never reach this switch.
                int arrowRes = R.drawable.ic_arrow_point_to_top;
                switch (step.type) {
                    case TAP:
                        arrowRes = R.drawable.ic_tap;
                        break;
                    case SWIPE_UP:
                        arrowRes = R.drawable.ic_swipe_up;
                        break;
                    case SWIPE_LEFT_RIGHT:
                        arrowRes = R.drawable.ic_swipe_side;
                        break;
                }
                // infoText serves as the anchor, so its height is what the layout math adds below
                // y.
                positionArrow(arrowRes, step.gravity, tempLoc, infoText);
            }
        }


        // Runs for every step. When a non-pointer step has the sentinel gravity, the layout block
        // above is skipped and the caption keeps its previous layout params.
        infoText.setVisibility(View.VISIBLE);
        com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.FadeIn).duration(200L).playOn(infoText);
    }

    /**
     * Decodes the drawable only to get its pixel size. The arrow height is the gap that
     * textLayoutParams leaves between the anchor and the caption.
     */
    private void positionArrow(int arrowRes, int gravity, int[] positionAndPadding, View anchor) {
        arrowView.setImageResource(arrowRes);
        Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), arrowRes);

        HQFixedLayout.LayoutParams arrowViewLayoutParams = arrowLayoutParams(gravity, positionAndPadding, anchor, bitmap.getWidth(), bitmap.getHeight());
        arrowView.setLayoutParams(arrowViewLayoutParams);

        HQFixedLayout.LayoutParams infoTextLayoutParams = textLayoutParams(gravity, positionAndPadding, anchor, bitmap.getHeight());
        infoText.setLayoutParams(infoTextLayoutParams);
    }

    /**
     * Top and centre rows put the arrow just below the anchor, at anchor y plus anchor height.
     * Bottom rows put it just above, at anchor y minus arrow height. Only the nine row and column
     * combinations that calculateGravity yields have a case; any other value leaves the result
     * null.
     */
    private HQFixedLayout.LayoutParams arrowLayoutParams(int gravity, int[] positionAndPadding, View anchor, int arrowViewWidth, int arrowViewHeight) {
        HQFixedLayout.LayoutParams arrowViewLayoutParams = null;
        switch(gravity) {
            case Gravity.TOP | Gravity.LEFT:
                arrowViewLayoutParams = new HQFixedLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, positionAndPadding[0], positionAndPadding[1] + anchor.getHeight());
                break;
            case Gravity.TOP | Gravity.CENTER_HORIZONTAL:
                arrowViewLayoutParams = new HQFixedLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (screenSize.x - arrowViewWidth)/2, positionAndPadding[1] + anchor.getHeight());
                break;
            case Gravity.TOP | Gravity.RIGHT:
                arrowViewLayoutParams = new HQFixedLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, positionAndPadding[0], positionAndPadding[1] + anchor.getHeight());
                break;
            case Gravity.CENTER_VERTICAL | Gravity.LEFT:
            case Gravity.CENTER_VERTICAL | Gravity.RIGHT:
            case Gravity.CENTER:
                arrowViewLayoutParams = new HQFixedLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (screenSize.x - arrowViewWidth)/2, positionAndPadding[1] + anchor.getHeight());
                break;
            case Gravity.BOTTOM | Gravity.LEFT:
                arrowViewLayoutParams = new HQFixedLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (screenSize.x - arrowViewWidth)/2, positionAndPadding[1] - arrowViewHeight);
                break;
            case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                arrowViewLayoutParams = new HQFixedLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (screenSize.x - arrowViewWidth)/2, positionAndPadding[1] - arrowViewHeight);
                break;
            case Gravity.BOTTOM | Gravity.RIGHT:
                arrowViewLayoutParams = new HQFixedLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (screenSize.x - arrowViewWidth)/2, positionAndPadding[1] - arrowViewHeight);
                break;
        }
        return arrowViewLayoutParams;
    }

    /**
     * The caption goes below the arrow for top and centre rows and above the anchor for bottom
     * rows, some cases adding 20 pixels of spacing. Text width comes from the paint bounds of the
     * current string. For example, screen width 1080 and text width 400 centre the caption at x =
     * 340.
     */
    private HQFixedLayout.LayoutParams textLayoutParams(int gravity, int[] positionAndPadding, View anchor, int height) {
        Rect textBounds = new Rect();
        infoText.getPaint().getTextBounds(infoText.getText().toString(), 0, infoText.getText().toString().length(), textBounds);
        int textWidth = textBounds.width();
        HQFixedLayout.LayoutParams infoTextLayoutParams = null;
        switch(gravity) {
            case Gravity.TOP | Gravity.LEFT:
                infoTextLayoutParams = new HQFixedLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, positionAndPadding[0], positionAndPadding[1] + height  + anchor.getHeight());
                break;
            case Gravity.TOP | Gravity.CENTER_HORIZONTAL:
                infoTextLayoutParams = new HQFixedLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (screenSize.x - textWidth)/2, positionAndPadding[1] + height + anchor.getHeight() + 20);
                break;
            case Gravity.TOP | Gravity.RIGHT:
                infoTextLayoutParams = new HQFixedLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, screenSize.x - textWidth, positionAndPadding[1] + height + anchor.getHeight());
                break;
            case Gravity.CENTER_VERTICAL | Gravity.LEFT:
            case Gravity.CENTER_VERTICAL | Gravity.RIGHT:
            case Gravity.CENTER:
                // Centre-row captions span the full width starting at x 0.
                infoTextLayoutParams = new HQFixedLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, positionAndPadding[1] + height + anchor.getHeight() + 20);
                break;
            case Gravity.BOTTOM | Gravity.LEFT:
                infoTextLayoutParams = new HQFixedLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, positionAndPadding[0], positionAndPadding[1] - infoText.getHeight() - height - 20);
                break;
            case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                infoTextLayoutParams = new HQFixedLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, positionAndPadding[0], positionAndPadding[1] - infoText.getHeight() - height - 20);
                break;
            case Gravity.BOTTOM | Gravity.RIGHT:
                // Right-aligned using the view's own current width instead of the paint bounds
                // used in the top-right case.
                infoTextLayoutParams = new HQFixedLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, screenSize.x - infoText.getWidth(), positionAndPadding[1] - infoText.getHeight() - height);
                break;
        }
        return infoTextLayoutParams;
    }

    /**
     * Bottom-row gravities get the downward arrow because the arrow sits above the anchor. Every
     * other value keeps the upward arrow.
     */
    private int arrowDrawableFor(int gravity) {
        int drawable = R.drawable.ic_arrow_point_to_top;
        switch(gravity) {
            case Gravity.BOTTOM | Gravity.LEFT:
                drawable = R.drawable.ic_arrow_point_to_bottom;
                break;
            case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                drawable = R.drawable.ic_arrow_point_to_bottom;
                break;
            case Gravity.BOTTOM | Gravity.RIGHT:
                drawable = R.drawable.ic_arrow_point_to_bottom;
                break;
        }
        return drawable;
    }

    /**
     * Classifies the view's centre into thirds on each axis. Width 1080 gives thresholds 360 and
     * 720; a view at x 800 and 200 wide centres at 900, so RIGHT. Height 1920 gives 640 and 1280;
     * y 100 with height 80 centres at 140, so TOP. The result is TOP|RIGHT, and a middle column
     * with a middle row gives CENTER.
     */
    private int calculateGravity(View view, int[] pos) {
        int gravity;

        if (pos[0] + (view.getWidth()/2) >= (screenSize.x/3)*2) {
            gravity = Gravity.RIGHT;
        } else if (pos[0] + (view.getWidth()/2) >= (screenSize.x/3)) {
            gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            gravity = Gravity.LEFT;
        }

        if (pos[1] + (view.getHeight()/2) >= (screenSize.y/3)*2) {
            return gravity | Gravity.BOTTOM;
        }
        if (pos[1] + (view.getHeight()/2) >= (screenSize.y/3)) {
            return gravity | Gravity.CENTER_VERTICAL;
        }
        return gravity | Gravity.TOP;
    }

    /**
     * Queues a pointer step with the sentinel gravity, so the side is chosen only when the step is
     * shown.
     */
    public void addPointer(View view, String text) {
        addStep(view, StepType.POINTER, -836929, text);
    }

    /**
     * Steps can be added before or after the dialog is shown, because each one is read only when
     * it is displayed. view is used only by POINTER steps.
     */
    public void addStep(View view, StepType type, int gravity, String text) {
        if(steps == null) {
            steps = new LinkedList<CoachMarkStep>();
        }

        steps.add(new CoachMarkStep(view, type, gravity, text));
    }

    public enum StepType {
        INFO,
        POINTER,
        SWIPE_UP,
        SWIPE_LEFT_RIGHT,
        TAP
    }

    /**
     * Shows the first step once the dialog is on screen.
     */
    static class ShowRunnable implements Runnable {
        private final CoachMarkDialog dialog;

        ShowRunnable(CoachMarkDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            dialog.showNextStep();
        }
    }

    /**
     * A tap anywhere moves on to the next step; after the last one the dialog closes.
     */
    static class DismissClickListener implements View.OnClickListener {
        private final CoachMarkDialog dialog;

        DismissClickListener(CoachMarkDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.showNextStep();
        }
    }

    /**
     * Plain holder. As a non-static inner class, each step keeps a reference to its dialog.
     */
    public class CoachMarkStep {
        public View view;
        public StepType type;
        public int gravity;
        public String text;
        public CoachMarkStep(View view, StepType type, int gravity, String text) {
            this.view = view;
            this.type = type;
            this.gravity = gravity;
            this.text = text;
        }
    }
}
