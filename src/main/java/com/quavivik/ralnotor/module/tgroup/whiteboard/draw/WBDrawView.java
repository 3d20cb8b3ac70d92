/*
 * Turns touches into one in-progress whiteboard item (a freehand stroke, line, rectangle, oval or
 * text box), draws only that item, and hands each finished item to a DrawListener. ACTION_DOWN
 * creates currentItem from the current paint settings, ACTION_MOVE moves its end point, and
 * ACTION_UP commits it through commitItem. Text takes a longer route: lifting the finger opens an
 * edit session, the caller pushes the typed text through refreshText, and finishText commits it.
 * The flags drawPending and textEditing track these stages, and cancelPending, setPaintMode and
 * clearCanvas reset them. The listener must be set before any touch or clear, because every
 * callback is invoked without a null check.
 */
package com.quavivik.ralnotor.module.tgroup.whiteboard.draw;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.ralnotor.live.R;

import o.Logger3;
import o.FontManager;
import o.WBGeometry;
import o.WBPoint;
import o.WBDrawItem;

public class WBDrawView extends View implements View.OnTouchListener
{

    private static final boolean DEFAULT_ANTI_ALIAS = true;
    private static final int DEFAULT_TEXT_SIZE = 48;
    private static final int DEFAULT_STROKE_WIDTH = 3;
    private static final int DEFAULT_DASH_COLOR = 0xFF0000FF;
    private static final int DEFAULT_ALPHA = 0xFF;
    private static final int DEFAULT_ZERO = 0;
    private static final int DEFAULT_DASH_PADDING = 5;
    private static final boolean DEFAULT_DITHER = true;
    /**
     * Maps to Paint.Style.STROKE in readStyleAttributes, whose codes are 0 for FILL, 1 for
     * FILL_AND_STROKE and 2 for STROKE.
     */
    private static final int DEFAULT_DRAW_STYLE = 2;
    private static final int DEFAULT_DASH_SIZE = 10;
    /**
     * Maps to Paint.Cap.SQUARE, using codes 0 for BUTT, 1 for ROUND and 2 for SQUARE.
     */
    private static final int DEFAULT_CAP_STYLE = 2;

    private int paintColor;

    private float strokeWidth;

    private boolean antiAlias;
    private boolean dither;

    private Paint.Style paintStyle;

    private Paint.Cap strokeCap;

    private float textSize;
    private Typeface typeface;

    private int drawAlpha;

    private WBPaintMode paintMode;

    /**
     * While false, ACTION_DOWN returns false at once, so no item is started.
     */
    private boolean editable = false;

    /**
     * True from the ACTION_UP that places a text box until finishText or cancelPending. While it
     * is true, a new tap is read as a tap on the open box, not as a new placement.
     */
    private boolean textEditing = false;

    private float boxPadding;

    private float dashLength;
    private int dashColor;

    /**
     * The only item this view draws; null when nothing is in progress. Committed items are passed
     * to the listener and are not kept here.
     */
    private WBDrawItem currentItem;

    /**
     * Content size without padding, set in onSizeChanged. It bounds the clamping in ACTION_MOVE
     * and the text layout width.
     */
    private int viewWidth;
    private int viewHeight;

    private DrawListener drawListener;

    /**
     * Set by beginDraw and cleared by commitItem or cancelPending. cancelPending does nothing
     * while it is false, so a text box that is being dragged but not yet released cannot be
     * cancelled.
     */
    private boolean drawPending = false;

    /**
     * Reused by drawFreehand and reset on each frame, so onDraw allocates no stroke path.
     */
    private Path path = new Path();
    private Paint paint = new Paint();
    private TextPaint textPaint = new TextPaint();

    /**
     * No attributes are read here, so paint style, cap, text size and the other settings keep
     * their Java defaults until a setter supplies them.
     */
    public WBDrawView(Context context)
    {
        super(context);
        initTouchListener();
    }

    public WBDrawView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initTouchListener();
        readStyleAttributes(context, attrs);
    }

    public WBDrawView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initTouchListener();
        readStyleAttributes(context, attrs);
    }

    public void setOnDrawListener(DrawListener drawListener)
    {
        this.drawListener = drawListener;
    }

    private void initTouchListener()
    {
        setOnTouchListener(this);
    }

    /**
     * Reads the XML attributes into the paint fields. The TypedArray is recycled in finally so it
     * is released even if a lookup throws. Integer style and cap codes are translated to the Paint
     * enums, and the paint mode is read as an ordinal into WBPaintMode.values().
     */
    private void readStyleAttributes(Context context, AttributeSet attrs)
    {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WBDrawView, 0, 0);

        try
        {
            paintColor = ta.getColor(R.styleable.WBDrawView_dv_draw_color, Color.BLACK);
            strokeWidth = ta.getDimensionPixelSize(R.styleable.WBDrawView_dv_stroke_width, DEFAULT_STROKE_WIDTH);
            drawAlpha = ta.getInteger(R.styleable.WBDrawView_dv_draw_alpha, DEFAULT_ALPHA);
            antiAlias = ta.getBoolean(R.styleable.WBDrawView_dv_draw_anti_alias, DEFAULT_ANTI_ALIAS);
            dither = ta.getBoolean(R.styleable.WBDrawView_dv_draw_dither, DEFAULT_DITHER);

            textSize = ta.getDimensionPixelSize(R.styleable.WBDrawView_dv_draw_text_size, DEFAULT_TEXT_SIZE);
            // The typeface comes from FontManager by name, not from an attribute. applyItemPaint
            // skips it when it is null.
            typeface = o.FontManager.getTypeface("white_board_font");

            int paintStyle = ta.getInteger(R.styleable.WBDrawView_dv_draw_style, DEFAULT_DRAW_STYLE);
            if (paintStyle == 0x00)
            {
                this.paintStyle = Paint.Style.FILL;
            } else if (paintStyle == 0x01)
            {
                this.paintStyle = Paint.Style.FILL_AND_STROKE;
            } else if (paintStyle == 0x02)
            {
                this.paintStyle = Paint.Style.STROKE;
            }

            int strokeCap = ta.getInteger(R.styleable.WBDrawView_dv_draw_cap, DEFAULT_CAP_STYLE);
            if (strokeCap == 0x00)
            {
                this.strokeCap = Paint.Cap.BUTT;
            } else if (strokeCap == 0x01)
            {
                this.strokeCap = Paint.Cap.ROUND;
            } else if (strokeCap == 0x02)
            {
                this.strokeCap = Paint.Cap.SQUARE;
            }

            boxPadding = ta.getDimensionPixelSize(R.styleable.WBDrawView_dv_draw_dash_padding, DEFAULT_DASH_PADDING);
            dashLength = ta.getDimensionPixelSize(R.styleable.WBDrawView_dv_draw_dash_padding, DEFAULT_DASH_SIZE);
            dashColor = ta.getColor(R.styleable.WBDrawView_dv_draw_dash_color, DEFAULT_DASH_COLOR);

            paintMode = WBPaintMode.values()[ta.getInteger(R.styleable.WBDrawView_dv_draw_mode, DEFAULT_ZERO)];

        } finally
        {
            ta.recycle();
        }
    }

    public boolean isEditable()
    {
        return editable;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    /**
     * cancelPending runs first, so a pending draw is reported as cancelled before onCleared, and
     * currentItem is gone when the view redraws.
     */
    public void clearCanvas()
    {
        cancelPending();
        drawListener.onCleared();
        invalidate();
    }

    /**
     * Called by the owner as the user types. It only acts during a text edit session in TEXT mode
     * and logs an error otherwise. The new text is laid out on the next onDraw.
     */
    public void refreshText(String text)
    {
        if (textEditing && currentItem != null && paintMode == WBPaintMode.TEXT)
        {
            currentItem.setText(text);
            invalidate();
        }
        else
        {
            o.Logger3.e(TAG, "The last item that you want to refresh text isn't TEXT element.");
        }
    }

    /**
     * Ends a text edit session by committing the box with its current text and anchor. textEditing
     * is cleared after commitItem, so the invalidate redraws an empty view.
     */
    public void finishText()
    {
        if (textEditing && currentItem != null && paintMode == WBPaintMode.TEXT)
        {
            commitItem();
            textEditing = false;
            invalidate();
        }
        else
        {
            o.Logger3.e(TAG, "The last item that you want to refresh text isn't TEXT element.");
        }
    }

    /**
     * Drops the in-progress item and tells the listener, passing the mode that was active. The
     * flag check stops a second call from firing onDrawCancelled twice.
     */
    public void cancelPending()
    {
        if (drawPending)
        {
            currentItem = null;
            drawListener.onDrawCancelled(paintMode);
            textEditing = false;
            drawPending = false;
            invalidate();
        }
    }

    public boolean isTextEditing()
    {
        return textEditing;
    }

    public boolean isDrawPending()
    {
        return drawPending;
    }

    /**
     * Marks the start of an undoable draw. For shapes this runs on ACTION_DOWN; for text it runs
     * only when the box is first released.
     */
    private void beginDraw()
    {
        drawPending = true;
        drawListener.onDrawBegin(paintMode);
    }

    /**
     * Builds a new item from the current one's fields and passes it to the listener together with
     * the content width and height. currentItem is then cleared, so the following invalidate draws
     * nothing.
     */
    private void commitItem()
    {
        WBDrawItem drawItem = new WBDrawItem();

        drawItem.setPaintMode(currentItem.getPaintMode());
        drawItem.setColor(currentItem.getColor());
        drawItem.setText(currentItem.getText());

        drawItem.setTextSize(currentItem.getTextSize());
        drawItem.setStartPoint(currentItem.getStartPoint());
        drawItem.setEndPoint(currentItem.getEndPoint());

        drawItem.setPoints(currentItem.getPoints());
        drawItem.setStrokeWidth(currentItem.getStrokeWidth());

        drawListener.onItemCommitted(paintMode, viewWidth, viewHeight, drawItem);
        currentItem = null;
        drawPending = false;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh)
    {
        super.onSizeChanged(width, height, oldw, oldh);
        Log.d(TAG, "onSizeChanged");

        // Both sizes exclude padding. For a 1080 by 720 view with 10 pixels of padding on every
        // side, the content size is 1060 by 700.
        int viewWidth = width - getPaddingLeft() - getPaddingRight();
        int viewHeight = height - getPaddingTop() - getPaddingBottom();
        // An item in progress is rescaled before the fields change, because this.viewWidth and
        // this.viewHeight still hold the old size that scaleItem needs.
        if (currentItem != null)
        {
            currentItem = o.WBGeometry.scaleItem(this.viewWidth, this.viewHeight, viewWidth, viewHeight, currentItem);
        }
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent)
    {
        o.Logger3.d(TAG, "motionEvent.getActionMasked() = " + motionEvent.getActionMasked());
        switch (motionEvent.getActionMasked())
        {

            case MotionEvent.ACTION_DOWN:
                // Returning false leaves the gesture unconsumed.
                if (!editable)
                {
                    return false;
                }
                if (paintMode == WBPaintMode.TEXT)
                {
                    // A tap while a text box is open either reports the existing text through
                    // onTextChanged, or cancels the box if it is still empty. After a cancel,
                    // currentItem is null, so the MOVE and UP events of that gesture do nothing.
                    if (textEditing)
                    {
                        if (currentItem != null && currentItem.hasText())
                        {
                            drawListener.onTextChanged(currentItem.getText());
                            return false;
                        }
                        else
                        {
                            cancelPending();
                        }
                    }
                    else
                    {
                        // A new text box is only created here; beginDraw waits until ACTION_UP, so
                        // dragging the box before release does not count as a pending draw.
                        currentItem = new WBDrawItem();
                        currentItem.setColor(paintColor);
                        currentItem.setTextSize(textSize);
                        currentItem.setStrokeWidth(o.WBGeometry.scaleStrokeWidth(viewWidth, viewHeight, strokeWidth));
                        currentItem.setStartPoint(new WBPoint(motionEvent.getX(), motionEvent.getY()));
                        currentItem.setEndPoint(new WBPoint(motionEvent.getX(), motionEvent.getY()));
                        currentItem.setPaintMode(paintMode);
                    }
                }
                else
                {
                    // Shapes and strokes start with the start and end at the touch point. PEN also
                    // records that point as the first point of its path.
                    beginDraw();
                    currentItem = new WBDrawItem();
                    currentItem.setColor(paintColor);
                    currentItem.setTextSize(textSize);
                    currentItem.setStrokeWidth(o.WBGeometry.scaleStrokeWidth(viewWidth, viewHeight, strokeWidth));
                    currentItem.setStartPoint(new WBPoint(motionEvent.getX(), motionEvent.getY()));
                    currentItem.setEndPoint(new WBPoint(motionEvent.getX(), motionEvent.getY()));
                    currentItem.setPaintMode(paintMode);
                    if (paintMode == WBPaintMode.PEN)
                    {
                        currentItem.addPoint(new WBPoint(motionEvent.getX(), motionEvent.getY()));
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (currentItem != null)
                {
                    // Clamps the finger so that half the stroke width stays inside the view. If
                    // the finger is inside, the raw position is used. If it is outside, the
                    // clamped position is used unless it equals the current end point, which stops
                    // repeated identical points while dragging along an edge.
                    float newX = clampX(motionEvent.getX(), currentItem.getStrokeWidth());
                    float newY = clampY(motionEvent.getY(), currentItem.getStrokeWidth());
                    if (newX == motionEvent.getX() && newY == motionEvent.getY())
                    {
                        currentItem.setEndPoint(new WBPoint(newX, newY));
                        if (paintMode == WBPaintMode.PEN)
                        {
                            currentItem.addPoint(new WBPoint(newX, newY));
                        }
                        else if (paintMode == WBPaintMode.TEXT)
                        {
                            // In TEXT mode the drag moves the box anchor, so the box follows the
                            // finger instead of growing.
                            currentItem.setStartPoint(new WBPoint(newX, newY));
                        }
                        invalidate();
                    }
                    else
                    {
                        WBPoint point = currentItem.getEndPoint();

                        if (newX == point.getX() && newY == point.getY())
                        {
                            break;
                        }

                        currentItem.setEndPoint(new WBPoint(newX, newY));
                        if (paintMode == WBPaintMode.PEN)
                        {
                            currentItem.addPoint(new WBPoint(newX, newY));
                        }
                        else if (paintMode == WBPaintMode.TEXT)
                        {
                            currentItem.setStartPoint(new WBPoint(newX, newY));
                        }
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (currentItem != null)
                {
                    // For RECT, OVAL and PEN, the start and end are rewritten as top-left and
                    // bottom-right. A drag from (300,200) to (100,50) becomes start (100,50) and
                    // end (300,200). The WBPoint objects are changed in place. LINE keeps its
                    // direction and TEXT keeps its anchor.
                    if (paintMode != WBPaintMode.LINE && paintMode != WBPaintMode.TEXT)
                    {
                        WBPoint leftTop = currentItem.getStartPoint();
                        WBPoint rightBottom = currentItem.getEndPoint();

                        float left = (leftTop.getX() < rightBottom.getX() ? leftTop.getX() : rightBottom.getX());
                        float top = (leftTop.getY() < rightBottom.getY() ? leftTop.getY() : rightBottom.getY());
                        float right = (leftTop.getX() > rightBottom.getX() ? leftTop.getX() : rightBottom.getX());
                        float bottom = (leftTop.getY() > rightBottom.getY() ? leftTop.getY() : rightBottom.getY());

                        leftTop.setX(left);
                        leftTop.setY(top);
                        rightBottom.setX(right);
                        rightBottom.setY(bottom);

                        currentItem.setStartPoint(leftTop);
                        currentItem.setEndPoint(rightBottom);
                    }

                    // Releasing a text box opens the edit session once, then resets its text to
                    // empty through refreshText. That works only because textEditing has just been
                    // set to true.
                    if (paintMode == WBPaintMode.TEXT)
                    {
                        if (!textEditing)
                        {
                            textEditing = true;
                            beginDraw();
                        }

                        refreshText("");
                    }
                    else
                    {
                        commitItem();
                    }

                    invalidate();
                }
                break;
        }

        return true;
    }

    /**
     * Keeps x within [offset, viewWidth - offset], with offset being half the stroke width. With a
     * stroke of 6 and viewWidth 1080: -2 becomes 3, 1079 becomes 1077, and 500 stays 500. clampY
     * applies the same rule to y and viewHeight.
     */
    private float clampX(float x, float strokeWidth)
    {
        float offset = strokeWidth / 2;

        if (x < offset)
        {
            return offset;
        }
        else if (x > viewWidth - offset)
        {
            return viewWidth - offset;
        }
        else
        {
            return x;
        }
    }

    private float clampY(float y, float strokeWidth)
    {
        float offset = strokeWidth / 2;

        if (y < offset)
        {
            return offset;
        }
        else if (y > viewHeight - offset)
        {
            return viewHeight - offset;
        }
        else
        {
            return y;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Log.d(TAG, "onDraw start");
        super.onDraw(canvas);
        // Only the in-progress item is painted; with nothing in progress the view shows just what
        // super.onDraw draws.
        if (currentItem == null)
        {
            return;
        }

        // The paint is configured from the item before drawing, so the shared Paint and TextPaint
        // always match the item's mode.
        applyItemPaint(currentItem);
        switch (currentItem.getPaintMode())
        {
            case PEN:
                drawFreehand(canvas, currentItem);
                break;

            case LINE:
                drawLineShape(canvas, currentItem);
                break;

            case RECT:
                drawRectShape(canvas, currentItem);
                break;

            case OVAL:
                drawOvalShape(canvas, currentItem);
                break;

            case TEXT:
                drawText(canvas, currentItem, textEditing);
                break;
        }
    }

    /**
     * Smooths the stroke by using each previous point as a quadratic control point and the
     * midpoint to the next point as the curve end. For points (0,0), (10,0), (10,10) the path is
     * moveTo(0,0), then quadTo((0,0),(5,0)), then quadTo((10,0),(10,5)), so it ends at the last
     * midpoint, not the last point.
     */
    private void drawFreehand(Canvas canvas, WBDrawItem currentItem)
    {
        if (currentItem.getPoints() != null && currentItem.getPoints().size() > 0)
        {
            path.reset();

            WBPoint lastPoint = null;
            for (int i = 0; i < currentItem.getPoints().size(); i++)
            {
                WBPoint point = currentItem.getPoints().get(i);
                if (i == 0)
                { // First point
                    path.moveTo(point.getX(), point.getY());
                }
                else
                {
                    path.quadTo(lastPoint.getX(), lastPoint.getY(), (point.getX() + lastPoint.getX()) / 2,
                            (point.getY() + lastPoint.getY()) / 2);
                }
                lastPoint = point;
            }

            canvas.drawPath(path, paint);
        }
    }

    private void drawLineShape(Canvas canvas, WBDrawItem currentItem)
    {
        WBPoint startPoint = currentItem.getStartPoint();
        WBPoint endPoint = currentItem.getEndPoint();

        canvas.drawLine(startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY(), paint);
    }

    private void drawRectShape(Canvas canvas, WBDrawItem currentItem)
    {
        WBPoint leftTop = currentItem.getStartPoint();
        WBPoint rightBottom = currentItem.getEndPoint();

        // Takes the min and max of the two corners because during a drag the end can lie above or
        // left of the start. The corners are only normalized on ACTION_UP.
        float left = (leftTop.getX() < rightBottom.getX() ? leftTop.getX() : rightBottom.getX());
        float top = (leftTop.getY() < rightBottom.getY() ? leftTop.getY() : rightBottom.getY());
        float right = (leftTop.getX() > rightBottom.getX() ? leftTop.getX() : rightBottom.getX());
        float bottom = (leftTop.getY() > rightBottom.getY() ? leftTop.getY() : rightBottom.getY());

        RectF rectF = new RectF(left, top, right, bottom);

        canvas.drawRect(rectF, paint);
    }

    private void drawOvalShape(Canvas canvas, WBDrawItem currentItem)
    {
        WBPoint leftTop = currentItem.getStartPoint();
        WBPoint rightBottom = currentItem.getEndPoint();

        // Same normalization as drawRectShape, so an oval dragged in any direction fills the
        // rectangle between the two corners.
        float left = (leftTop.getX() < rightBottom.getX() ? leftTop.getX() : rightBottom.getX());
        float top = (leftTop.getY() < rightBottom.getY() ? leftTop.getY() : rightBottom.getY());
        float right = (leftTop.getX() > rightBottom.getX() ? leftTop.getX() : rightBottom.getX());
        float bottom = (leftTop.getY() > rightBottom.getY() ? leftTop.getY() : rightBottom.getY());

        RectF rectF = new RectF(left, top, right, bottom);

        canvas.drawOval(rectF, paint);
    }

    /**
     * Draws the text box at its start point, clamps that anchor into the view, and during editing
     * outlines the box with a dashed rectangle. The clamped anchor and a fixed end point are
     * written back into the item, so a later commit carries them.
     */
    private void drawText(Canvas canvas, WBDrawItem currentItem, boolean isEditing)
    {
        if (currentItem == null || currentItem.getStartPoint() == null)
        {
            return;
        }
        int height = 0;
        int width = 0;
        String text = currentItem.getText();
        float left = currentItem.getStartPoint().getX();
        float top = currentItem.getStartPoint().getY();

        // Lays out the single character "A" with the current text paint to get one line height.
        // That height is used as the box's minimum size and as the margin kept from the right and
        // bottom edges.
        DynamicLayout protoTextEntity = new DynamicLayout("A", textPaint, viewWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        int textSizeOnlyOneChar = protoTextEntity.getHeight() / protoTextEntity.getLineCount();

        // Keeps room for one character. With viewWidth 1000 and a line height of 60, left 980
        // becomes 940 and left -5 becomes 0.
        if (left < 0)
        {
            left = 0;
        }
        else if (left > viewWidth - textSizeOnlyOneChar)
        {
            left = viewWidth - textSizeOnlyOneChar;
        }

        if (top < 0)
        {
            top = 0;
        }
        else if (top > viewHeight - textSizeOnlyOneChar)
        {
            top = viewHeight - textSizeOnlyOneChar;
        }

        currentItem.getStartPoint().setX(left);
        currentItem.getStartPoint().setY(top);

        if (!TextUtils.isEmpty(text))
        {
            // Wraps the text at the width remaining right of the anchor and draws it translated to
            // the anchor. save and restore keep the translation from affecting the dash box drawn
            // after it.
            DynamicLayout textEntity = new DynamicLayout(text, textPaint, (int) (viewWidth - left),
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

            canvas.save();
            canvas.translate(left, top);
            textEntity.draw(canvas);
            canvas.restore();

            height = textEntity.getHeight();

            Rect rect = new Rect();
            // The bounds measure the text as one unwrapped line, so the width is raised to at
            // least one line height and then cut back to the space right of the anchor.
            textPaint.getTextBounds(text, 0, text.length(), rect);

            if (rect.width() < textSizeOnlyOneChar)
            {
                width = textSizeOnlyOneChar;
            }
            else
            {
                width = rect.width();
            }

            if (width + left > viewWidth)
            {
                width = (int) (viewWidth - left);
            }

        }
        else
        {
            height = width = textSizeOnlyOneChar;
        }

        // The text item's end point is always the content size, whatever the text measures.
        currentItem.setEndPoint(new WBPoint(viewWidth, viewHeight));

        if (isEditing)
        {
            float right = 0;
            float bottom = 0;
            if (!TextUtils.isEmpty(text))
            {
                right = left + width;
                bottom = top + height;
            }
            else
            {
                right = left + textSizeOnlyOneChar;
                bottom = top + textSizeOnlyOneChar;
            }
            // The box surrounds the text with boxPadding on every side, plus twice the stroke
            // width on the right and bottom, clipped to the view. For left 100, top 200, width
            // 300, height 60, padding 5 and stroke 4, the box runs from (95,195) to (413,273).
            Paint dashPaint = createDashPaint(currentItem.getStrokeWidth() / 2);
            float boxLeft = left - boxPadding;
            float boxTop = top - boxPadding;
            float boxRight = right + boxPadding + currentItem.getStrokeWidth() * 2;
            float boxBottom = bottom + boxPadding + currentItem.getStrokeWidth() * 2;

            if (boxLeft < 0)
            {
                boxLeft = 0;
            }
            if (boxTop < 0)
            {
                boxTop = 0;
            }
            if (boxRight > viewWidth)
            {
                boxRight = viewWidth;
            }
            if (boxBottom > viewHeight)
            {
                boxBottom = viewHeight;
            }

            RectF textBound = new RectF(boxLeft, boxTop, boxRight, boxBottom);
            Path path = new Path();
            path.addRect(textBound, Path.Direction.CW);
            canvas.drawPath(path, dashPaint);
        }

    }

    /**
     * Text items take their color and size from the item; the text size is scaled with viewWidth
     * by WBGeometry. Stroke items take their color and width from the item but read style, dither,
     * alpha, anti-alias and cap from the view's current fields, so changing those also changes an
     * item in progress.
     */
    private void applyItemPaint(WBDrawItem drawItem)
    {
        if (drawItem.getPaintMode() == WBPaintMode.TEXT)
        {
            textPaint.setColor(drawItem.getColor());
            textPaint.setAntiAlias(antiAlias);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(o.WBGeometry.scaleTextSize(viewWidth, drawItem.getTextSize()));
            if (typeface != null)
            {
                textPaint.setTypeface(typeface);
            }
        }
        else
        {
            paint.setColor(drawItem.getColor());
            paint.setStyle(paintStyle);
            paint.setDither(dither);
            paint.setStrokeWidth(drawItem.getStrokeWidth());
            // setAlpha runs after setColor, so drawAlpha replaces whatever alpha the item's color
            // carried.
            paint.setAlpha(drawAlpha);

            paint.setAntiAlias(antiAlias);
            paint.setStrokeCap(strokeCap);
        }
    }

    /**
     * Builds a fresh paint whose dashes and gaps both equal dashLength, starting at phase 0. It
     * reuses the view's paintStyle, so the box is only outlined when that style strokes.
     */
    private Paint createDashPaint(float strokeWidth)
    {
        DashPathEffect dashPath = new DashPathEffect(new float[] { dashLength, dashLength }, 0);

        Paint paint = new Paint();
        paint.setColor(dashColor);

        paint.setStyle(paintStyle);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(antiAlias);
        paint.setPathEffect(dashPath);
        return paint;
    }

    /**
     * Color, stroke width and text size are copied into an item on ACTION_DOWN, so these setters
     * only affect items started afterwards.
     */
    public void setPaintColor(int paintColor)
    {
        this.paintColor = paintColor;
    }

    public void setStrokeWidth(float strokeWidth)
    {
        this.strokeWidth = strokeWidth;
    }

    public void setDrawAlpha(int drawAlpha)
    {
        this.drawAlpha = drawAlpha;
    }

    public void setAntiAlias(boolean antiAlias)
    {
        this.antiAlias = antiAlias;
    }

    public void setDither(boolean dither)
    {
        this.dither = dither;
    }

    public void setPaintStyle(Paint.Style paintStyle)
    {
        this.paintStyle = paintStyle;
    }

    public void setStrokeCap(Paint.Cap strokeCap)
    {
        this.strokeCap = strokeCap;
    }

    public void setTextSize(float textSize)
    {
        this.textSize = textSize;
    }

    /**
     * Cancels any pending draw before switching, so onDrawCancelled reports the old mode and no
     * item survives into the new one.
     */
    public void setPaintMode(WBPaintMode paintMode)
    {
        cancelPending();
        this.paintMode = paintMode;
    }

    public void setDashColor(int dashColor)
    {
        this.dashColor = dashColor;
    }

    public static final String TAG = "WBDrawViewLog";

    /**
     * Receives the drawing lifecycle: onDrawBegin when a draw becomes pending, onTextChanged when
     * an open text box with text is tapped again, onItemCommitted with the finished item and the
     * content size, onDrawCancelled when a pending draw is dropped, and onCleared from
     * clearCanvas.
     */
    public interface DrawListener
    {
        void onDrawBegin(WBPaintMode paintMode);

        void onTextChanged(String str);

        void onItemCommitted(WBPaintMode drawMode, int writableWidth, int writableHeight, WBDrawItem item);

        void onDrawCancelled(WBPaintMode paintMode);

        void onCleared();
    }

    public interface OnSizeCallback
    {
        void onResize(int width, int height);
    }
}
