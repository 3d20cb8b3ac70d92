/*
 * Draws one emoticon page as a FrameLayout holding a GridView and a hidden TextView, one on top of
 * the other. EmoticonView sets it up once through setPreviewHelper, setNumColumns and setItems,
 * and later refreshes only its colours. The grid's adapter reads the shared items list, so
 * setItems changes that list in place and notifies the adapter. A long press opens a PopupWindow
 * kept in preview, and the grid's touch listener closes it when the finger lifts or the gesture is
 * cancelled.
 */
package com.quavivik.ralnotor.emoticon.core.widget;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroupType;
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonType;
import com.quavivik.ralnotor.live.R;

import java.util.ArrayList;
import java.util.List;

import common.EmoticonClickListener;
import o.ImageLoader;

/**
 * One page of the emoticon panel: its emoticons in a grid (a tap hands one to the listener, a long
 * press shows it larger until released), or the empty set's text.
 */
public class EmoticonPageView extends FrameLayout {
    private final GridView grid;
    private final TextView emptyView;
    /**
     * Final and changed in place because the inner ItemAdapter reads it directly.
     */
    private final List<Emoticon> items = new ArrayList<>();
    private EmoticonClickListener listener;
    private EmoticonGroupType groupType;
    /**
     * Non-null only while a long-press preview is open.
     */
    private PopupWindow preview;

    public EmoticonPageView(Context context) {
        super(context);
        grid = new GridView(context);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ItemAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that come before setItems has supplied a listener are ignored.
                if (listener != null) {
                    listener.onEmoticonItemClick(items.get(position));
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showPreview(view, items.get(position));
                // Returning true consumes the long press, so the release that follows is not also
                // taken as a tap.
                return true;
            }
        });
        grid.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the grid still handles every event itself. The listener only
                // closes the preview on lift or cancel, then clears the field so that a later lift
                // does nothing.
                if (preview != null && (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    preview.dismiss();
                    preview = null;
                }
                return false;
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The set the page shows; its emoticons are previewed in their set's size. */
    public void setPreviewHelper(EmoticonGroupType groupType) {
        this.groupType = groupType;
    }

    public void setNumColumns(int numColumns) {
        grid.setNumColumns(numColumns);
    }

    /**
     * The emoticons are copied into items, so later changes to the caller's list do not reach the
     * grid until setItems runs again.
     */
    public void setItems(List<Emoticon> emoticons, EmoticonClickListener listener) {
        items.clear();
        items.addAll(emoticons);
        this.listener = listener;
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
    }

    public void setLightDarkMode(boolean dark) {
        setBackgroundColor(ContextCompat.getColor(getContext(),
                dark ? R.color.live_emoticon_panel_bg_dark : R.color.live_emoticon_panel_bg));
        emptyView.setTextColor(ContextCompat.getColor(getContext(),
                dark ? R.color.live_discuss_send_msg_et_text_dark : R.color.live_discuss_send_msg_et_text));
    }

    /**
     * Swaps the grid for the text; setItems does not make the grid visible again.
     */
    public void showEmpty(String text) {
        grid.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        emptyView.setText(text);
    }

    /**
     * For example, a favourite with logic width 32 on a density 3.0 screen gets a 96 px square,
     * while a built-in emoticon in a 40 px cell gets 80 px.
     */
    private void showPreview(View anchor, Emoticon emoticon) {
        // A favourite is shown at its display size, a built-in one at twice its cell.
        int size = groupType == EmoticonGroupType.FAVORITE && emoticon.getLogicWidth() > 0
                ? (int) (emoticon.getLogicWidth() * getResources().getDisplayMetrics().density)
                : anchor.getWidth() * 2;
        ImageView image = new ImageView(getContext());
        show(image, emoticon);
        preview = new PopupWindow(image, size, size);
        // showAsDropDown places the popup below the anchor, so the x offset centres the square
        // over the cell and moving up by the anchor's height plus the size puts its bottom at the
        // cell's top. With a 40 px cell and an 80 px preview, x is -20 and y is -120.
        preview.showAsDropDown(anchor, (anchor.getWidth() - size) / 2, -anchor.getHeight() - size);
    }

    private static void show(ImageView image, Emoticon emoticon) {
        // Web emoticons load through ImageLoader. Every other type is treated as a local URI, such
        // as the android.resource addresses that EmoticonView builds for the default set.
        if (emoticon.getType() == EmoticonType.URL) {
            ImageLoader.Companion.getInstance().with(image.getContext()).load(emoticon.getIconUri()).into(image);
        } else {
            image.setImageURI(Uri.parse(emoticon.getIconUri()));
        }
    }

    private final class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when it is an ImageView and otherwise makes a new one.
            // Every cell gets the same square size from live_emoticon_cell.
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            image.setId(R.id.emoticon_item);
            int size = getResources().getDimensionPixelSize(R.dimen.live_emoticon_cell);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            show(image, items.get(position));
            return image;
        }
    }
}
