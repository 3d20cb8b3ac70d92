/*
 * Builds one Path at construction: it moves to the first point, then adds straight segments to
 * each next point in order. The list must hold at least one point, since the first is read
 * unchecked.
 */
package com.quavivik.ralnotor.whiteboard.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quavivik.ralnotor.whiteboard.model.Point;

import java.util.List;

/**
 * A pen stroke through the points, in order.
 */
public class GPath implements GNode {
    final Path path = new Path();

    public GPath(List<Point> points) {
        path.moveTo(points.get(0).getX(), points.get(0).getY());
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).getX(), points.get(i).getY());
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawPath(path, paint);
    }
}
