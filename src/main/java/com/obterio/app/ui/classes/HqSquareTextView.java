/*
 * Makes a text view square by growing its smaller measured side to match the larger one, then
 * draws the text shifted by half the added size so it stays centred. onMeasure records the padding
 * that was added, and onDraw reads it. For example, a measure of 120x80 becomes 120x120 with
 * verticalOffset 40, and the text is drawn 20 pixels lower.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class HqSquareTextView extends HqTextView {

    private int verticalOffset;
    private int horizontalOffset;

    public HqSquareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetOffsets();
    }

    public HqSquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetOffsets();
    }

    /**
     * Zero offsets mean a draw that happens before any measure is not translated.
     */
    private void resetOffsets() {
        verticalOffset = 0;
        horizontalOffset = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int measureWidth = getMeasuredWidth();
        final int measureHeight = getMeasuredHeight();

        final int targetWidth = Math.max(measureWidth, measureHeight);

        // When the sides are equal, the else branch gives both offsets 0, so the view draws
        // unchanged.
        if (measureWidth > measureHeight) {
            verticalOffset = measureWidth - measureHeight;
            horizontalOffset = 0;
        } else {
            verticalOffset = 0;
            horizontalOffset = measureHeight - measureWidth;
        }

        setMeasuredDimension(targetWidth, targetWidth);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The save and restore pair keeps the translation from leaking into later drawing on the
        // shared canvas.
        canvas.save();

        canvas.translate((float) horizontalOffset / 2, (float) verticalOffset / 2);
        super.onDraw(canvas);
        canvas.restore();
    }

}
