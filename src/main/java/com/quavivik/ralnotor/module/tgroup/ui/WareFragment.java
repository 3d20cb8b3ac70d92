package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBHolderView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBDrawView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.whiteboard.IDUtil;

import o.Logger3;
import o.ProxyFactory;
import o.ResultCallback;
import o.WBDrawItem;
import o.WBGeometry;
import o.WareListener;
import o.WhiteboardOperator;

/**
 * A courseware area of the live room (ppt, whiteboard, desktop, file, relay video): it shows its
 * content in the container the room gives it and tells the room (its ware listener) when its
 * content opens or closes. The areas an authorized user may write on (the courseware and the
 * whiteboard) keep what the user draws with in their board: its painter shows the elements, and
 * what the user draws over it is kept there and sent to the group's whiteboard.
 */
public abstract class WareFragment extends AbstractFragment {
    public enum Type {
        ppt, white_board, desktop, file, relay_video
    }

    public Type wareType;
    protected ViewGroup container;
    protected WareListener wareListener;
    private boolean closed = true;
    final BoardState board = new BoardState();
    private WBHolderView holderView;
    private WBDrawView drawView;

    protected WareFragment(Type type) {
        wareType = type;
    }

    public Type getType() {
        return wareType;
    }

    /** The room's area the content shows in. */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /** The view the room shows or hides for this content. */
    public View getContentView() {
        return container != null ? container : getView();
    }

    /** Whether the teacher closed (or never opened) this content. */
    public boolean isClosed() {
        return closed;
    }

    /** The teacher opened or closed the content: the room lays it out. */
    public void setOpened(boolean opened) {
        closed = !opened;
        if (wareListener != null) {
            if (opened) {
                wareListener.mediaOpen(wareType, null);
            } else {
                wareListener.mediaClose(wareType, null);
            }
        }
    }

    /** Picks the listeners the fragment needs from the room's parts. */
    public void setListeners(Object... listeners) {
        for (Object l : listeners) {
            if (l instanceof WareListener) {
                wareListener = (WareListener) l;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        TextView label = new TextView(inflater.getContext());
        label.setGravity(Gravity.CENTER);
        label.setText(contentName());
        root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (this instanceof WhiteboardOperator) {
            holderView = new WBHolderView(inflater.getContext());
            holderView.setId(R.id.wb_holder_view);
            holderView.initPainter(null, true);
            drawView = new WBDrawView(inflater.getContext());
            drawView.setId(R.id.wb_draw_view);
            drawView.setOnDrawListener(new BoardDrawListener());
            drawView.setEditable(board.authorized);
            drawView.setPaintMode(board.mode);
            drawView.setPaintColor(board.color);
            drawView.setStrokeWidth(board.strokeWidth);
            drawView.setTextSize(board.textSize);
            root.addView(holderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            root.addView(drawView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return root;
    }

    /** What the area shows while the content has no frames of its own. */
    protected CharSequence contentName() {
        return wareType.name();
    }

    /** Whether the content has loaded (the teacher opened it). */
    public boolean isReady() {
        return !isClosed();
    }

    public void setWbAuthorized(boolean authorized) {
        board.authorized = authorized;
        if (drawView != null) {
            drawView.setEditable(authorized);
        }
    }

    public void stop() {
        setOpened(false);
    }

    /** The text passed the check: it stays on the board. */
    public void clear() {
        board.text = "";
        if (drawView != null && drawView.isTextEditing()) {
            drawView.finishText();
        }
    }

    public void refresh() {
    }

    public void reset() {
        board.reset();
        if (drawView != null) {
            drawView.setEditable(false);
            drawView.setPaintMode(board.mode);
        }
    }

    public void setPaintColor(int color) {
        board.color = color;
        if (drawView != null) {
            drawView.setPaintColor(color);
        }
    }

    public void setPaintMode(WBPaintMode mode) {
        board.mode = mode;
        if (drawView != null) {
            drawView.setPaintMode(mode);
        }
    }

    public void setStrokeWidth(float width) {
        board.strokeWidth = width;
        if (drawView != null) {
            drawView.setStrokeWidth(width);
        }
    }

    public void setText(String text) {
        board.text = WBGeometry.filterText(text);
        if (drawView != null && drawView.isTextEditing()) {
            drawView.refreshText(board.text);
        }
    }

    public void setTextSize(int size) {
        board.textSize = size;
        if (drawView != null) {
            drawView.setTextSize(size);
        }
    }

    /** An element the user drew: kept by the painter and sent to the group's whiteboard. */
    private final class BoardDrawListener implements WBDrawView.DrawListener {
        @Override
        public void onDrawBegin(WBPaintMode paintMode) {
        }

        @Override
        public void onTextChanged(String str) {
        }

        @Override
        public void onItemCommitted(WBPaintMode drawMode, int writableWidth, int writableHeight, WBDrawItem item) {
            String element = WBGeometry.toElement(writableWidth, writableHeight, item);
            holderView.addElement(IDUtil.newId(), element);
            long groupId = getArguments() == null ? 0 : getArguments().getLong("extra_group_id");
            ProxyFactory.getInstance().getWhiteboardProxy().sendElement(groupId, element, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                }

                @Override
                public void onFailure(Integer code, String message) {
                    Logger3.w("WareFragment", "whiteboard element not sent: " + message);
                }
            });
        }

        @Override
        public void onDrawCancelled(WBPaintMode paintMode) {
        }

        @Override
        public void onCleared() {
            holderView.clear();
        }
    }

    /** What the user may draw with on the area. */
    static final class BoardState {
        boolean authorized;
        WBPaintMode mode = WBPaintMode.PEN;
        int color;
        float strokeWidth = 2f;
        int textSize = 14;
        String text = "";

        void reset() {
            authorized = false;
            mode = WBPaintMode.PEN;
            text = "";
        }
    }
}
