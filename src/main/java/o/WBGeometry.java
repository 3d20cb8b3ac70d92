package o;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Whiteboard rules: the text it can draw, and sizes between the drawing view and the painter's
 * board of BOARD_WIDTH x BOARD_HEIGHT (HJPainter's reference size), which elements are kept in.
 */
public final class WBGeometry {
    /** Text the whiteboard can draw: one line, at most 40 characters. */
    public static final int MAX_TEXT = 40;
    public static final float BOARD_WIDTH = 630;
    public static final float BOARD_HEIGHT = 495;

    private WBGeometry() {
    }

    public static String filterText(String text) {
        String line = text.replace('\n', ' ').replace('\r', ' ').trim();
        return line.length() > MAX_TEXT ? line.substring(0, MAX_TEXT) : line;
    }

    /** A board stroke width in a view of that size (the smaller side's scale); unlaid views keep it. */
    public static float scaleStrokeWidth(int viewWidth, int viewHeight, float strokeWidth) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return strokeWidth;
        }
        return strokeWidth * Math.min(viewWidth / BOARD_WIDTH, viewHeight / BOARD_HEIGHT);
    }

    /** A board text size in a view of that width. */
    public static float scaleTextSize(int viewWidth, float textSize) {
        return viewWidth <= 0 ? textSize : textSize * viewWidth / BOARD_WIDTH;
    }

    /** The item drawn in a view of the old size, in a view of the new size. */
    public static WBDrawItem scaleItem(int oldWidth, int oldHeight, int newWidth, int newHeight, WBDrawItem item) {
        if (oldWidth <= 0 || oldHeight <= 0) {
            return item;
        }
        float sx = newWidth * 1f / oldWidth;
        float sy = newHeight * 1f / oldHeight;
        item.setStartPoint(scale(item.getStartPoint(), sx, sy));
        item.setEndPoint(scale(item.getEndPoint(), sx, sy));
        List<WBPoint> points = new ArrayList<>();
        for (WBPoint p : item.getPoints()) {
            points.add(scale(p, sx, sy));
        }
        item.setPoints(points);
        item.setStrokeWidth(item.getStrokeWidth() * Math.min(sx, sy));
        return item;
    }

    /**
     * The element the painter and the server keep for an item drawn in a view of that size: its
     * mode, colour, text and sizes, and its points ("start", "end" and the pen's "points" as
     * x, y pairs) on the board.
     */
    public static String toElement(int viewWidth, int viewHeight, WBDrawItem item) {
        float sx = BOARD_WIDTH / viewWidth;
        float sy = BOARD_HEIGHT / viewHeight;
        JsonObject element = new JsonObject();
        element.addProperty("mode", item.getPaintMode().name());
        element.addProperty("color", item.getColor());
        element.addProperty("strokeWidth", item.getStrokeWidth() * Math.min(sx, sy));
        element.addProperty("textSize", item.getTextSize());
        if (item.getText() != null) {
            element.addProperty("text", item.getText());
        }
        element.add("start", pair(item.getStartPoint(), sx, sy));
        element.add("end", pair(item.getEndPoint(), sx, sy));
        JsonArray points = new JsonArray();
        for (WBPoint p : item.getPoints()) {
            points.add(pair(p, sx, sy));
        }
        element.add("points", points);
        return element.toString();
    }

    private static WBPoint scale(WBPoint p, float sx, float sy) {
        return p == null ? null : new WBPoint(p.getX() * sx, p.getY() * sy);
    }

    private static JsonArray pair(WBPoint p, float sx, float sy) {
        JsonArray pair = new JsonArray();
        if (p != null) {
            pair.add(p.getX() * sx);
            pair.add(p.getY() * sy);
        }
        return pair;
    }
}
