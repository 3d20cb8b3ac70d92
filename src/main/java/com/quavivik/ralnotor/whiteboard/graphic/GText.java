/*
 * Lays out a string with StaticLayout, wrapped to the box width, and draws it clipped to a whole
 * number of lines starting at the box top. Colour and text size come from the caller's paint.
 * Typeface, letter spacing, line spacing and a vertical offset come from the TypeFaceWrapper,
 * chosen by orientation, with separate spacing values when the text size is below a small-font
 * threshold. Without a usable typeface it falls back to default spacing and no offset.
 */
package com.quavivik.ralnotor.whiteboard.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.quavivik.ralnotor.whiteboard.graphic.typeface.TypeFaceWrapper;

public class GText implements GNode{
    String text;
    float left, top, right, bottom;
    TypeFaceWrapper typeFaceWrapper;
    boolean isHorizontal;
    public GText(String text, float left, float top, float right, float bottom,
                 TypeFaceWrapper typeFaceWrapper, boolean isHorizontal) {
        super();
        this.text = text;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.typeFaceWrapper = typeFaceWrapper;
        this.isHorizontal = isHorizontal;
    }

    private float getWidth() {
        return right - left;
    }

    private float getHeight() {
        return bottom - top;
    }

    @Override
    public void draw(Canvas canvas, Paint data) {
        // A fresh TextPaint leaves the caller's paint untouched and always fills text, even when
        // the shared paint is in stroke mode.
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(data.getColor());
        textPaint.setTextSize(data.getTextSize());
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);

		Log.i("WB_TEST", "TextSize= " + data.getTextSize());
        StaticLayout staticLayout;
        float drawTop;
        float drawBottom;
        if (typeFaceWrapper != null && typeFaceWrapper.getTypeface() != null) {
            textPaint.setTypeface(typeFaceWrapper.getTypeface());
            textPaint.setLetterSpacing(isHorizontal ? typeFaceWrapper.getLetterSpacingLandScape() : typeFaceWrapper.getLetterSpacingPortrait());
            float spacingmult = isHorizontal ? typeFaceWrapper.getSpacingmultLandScape() : typeFaceWrapper.getSpacingmultPortrait();
            float spacingadd = isHorizontal ? typeFaceWrapper.getSpacingaddLandScape() : typeFaceWrapper.getSpacingaddPortrait();
            if (isHorizontal) {
                // Below the small-font threshold, both spacing values are replaced, not just one.
                if (data.getTextSize() < typeFaceWrapper.getSmallFontSizeLS()) {
                    spacingadd = typeFaceWrapper.getSmallFontSizeSpacingaddLS();
                    spacingmult = typeFaceWrapper.getSmallFontSizeSpacingmultLS();
					Log.i("WB_TEST", "Horizontal into small size case, spacingadd= " + spacingadd + "|| spacingmult= " + spacingmult);
                } else {
					Log.i("WB_TEST", "Horizontal into normal size case, spacingadd= " + spacingadd + "|| spacingmult= " + spacingmult);
                }
            } else {
                if (data.getTextSize() < typeFaceWrapper.getSmallFontSizePT()) {
                    spacingadd = typeFaceWrapper.getSmallFontSizeSpacingaddPT();
                    spacingmult = typeFaceWrapper.getSmallFontSizeSpacingmultPT();
					Log.i("WB_TEST", "Portrait into small size case, spacingadd= " + spacingadd + "|| spacingmult= " + spacingmult);
                } else {
					Log.i("WB_TEST", "Portrait into normal size case, spacingadd= " + spacingadd + "|| spacingmult= " + spacingmult);
                }
            }
            // includepad is false here but true in the default branch, so line heights can differ
            // between the two.
            staticLayout = new StaticLayout(text, textPaint, (int) getWidth(), Layout.Alignment.ALIGN_NORMAL, spacingmult, spacingadd, false);

            // clip to whole lines, with one extra line for the custom typeface
            float height = staticLayout.getHeight() / staticLayout.getLineCount();
            // Line height is the layout height divided by the line count, using integer division,
            // so 125 px over 4 lines gives 31. A 100 px box then fits 3 whole lines (at least 1 is
            // kept), and h becomes (3 + 1) * 31 = 124.
            float draHeight = Math.max(1, (int) (getHeight() / height));
            float h = (draHeight + 1) * height;
            float offset = isHorizontal ? typeFaceWrapper.getOffsetLandScape() : typeFaceWrapper.getOffsetPortrait();
            // The offset moves both clip edges together, so it shifts the text without changing
            // how many lines show.
            drawTop = top + offset;
            drawBottom = top + h + offset;
        } else {
            staticLayout = new StaticLayout(text, textPaint, (int) getWidth(), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
            float height = staticLayout.getHeight() / staticLayout.getLineCount();
            float draHeight = Math.max(1, (int) (getHeight() / height));
            // With no extra line here, the same numbers give h = 3 * 31 = 93.
            float h = draHeight * height;
            drawTop = top;
            drawBottom = top + h;
        }
        canvas.save();
        // Clip first, then translate, so the layout's origin sits at the box top-left and lines
        // past drawBottom or text past right stay hidden.
        canvas.clipRect(left, drawTop, right, drawBottom);
        canvas.translate(left, drawTop);
        staticLayout.draw(canvas);
        canvas.restore();
    }
}
