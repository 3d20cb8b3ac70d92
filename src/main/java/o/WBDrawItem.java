/*
 * Mutable model of one whiteboard shape. Shapes keep start and end points and pen strokes keep a
 * point list; WBGeometry rescales these between view sizes and writes them out as board-sized JSON
 * elements.
 */
package o;

import android.text.TextUtils;

import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;

import java.util.ArrayList;
import java.util.List;

/**
 * One thing the user draws on the whiteboard: a pen stroke (its points), a line, rectangle or
 * oval (start and end), or a text (its anchor and text).
 */
public class WBDrawItem {
    private WBPaintMode paintMode;
    private int color;
    private String text;
    private float textSize;
    private float strokeWidth;
    /**
     * May stay null (for pen strokes); WBGeometry's scale keeps null, and its export writes an
     * empty pair.
     */
    private WBPoint startPoint;
    private WBPoint endPoint;
    /**
     * Starts as an empty list so addPoint works at once; setPoints swaps in the given list itself,
     * so later addPoint calls grow that list.
     */
    private List<WBPoint> points = new ArrayList<>();

    public WBPaintMode getPaintMode() {
        return paintMode;
    }

    public void setPaintMode(WBPaintMode paintMode) {
        this.paintMode = paintMode;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean hasText() {
        // TextUtils.isEmpty treats both null and "" as no text.
        return !TextUtils.isEmpty(text);
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public WBPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(WBPoint startPoint) {
        this.startPoint = startPoint;
    }

    public WBPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(WBPoint endPoint) {
        this.endPoint = endPoint;
    }

    public List<WBPoint> getPoints() {
        return points;
    }

    /**
     * The list must not be null, because addPoint and WBGeometry's loops use it directly.
     */
    public void setPoints(List<WBPoint> points) {
        this.points = points;
    }

    public void addPoint(WBPoint point) {
        points.add(point);
    }
}
