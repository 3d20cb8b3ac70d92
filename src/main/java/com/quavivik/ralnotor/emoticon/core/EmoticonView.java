/*
 * Builds an emoticon panel in code: a pager above a strip of tab icons, fed by a PageSetAdapter
 * that holds the built-in set and the favourites set. The view itself supplies each page's view
 * through instantiateItem and receives each tap through onEmoticonItemClick, then passes the tap
 * to the listener. Tabs and pages stay in step both ways: a tab tap moves to its set's first page,
 * and each page change reselects a tab. The constructor registers with EmoticonRepository so that
 * a favourites change forces that set to reload; the registration stays until release(), while
 * unbind() drops only the text box and the listener.
 */
package com.quavivik.ralnotor.emoticon.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.emoticon.core.adapter.PageSetAdapter;
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroupType;
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonType;
import com.quavivik.ralnotor.emoticon.core.data.page.EmoticonPageEntity;
import com.quavivik.ralnotor.emoticon.core.data.page.EmoticonPageSetEntity;
import com.quavivik.ralnotor.emoticon.core.data.page.PageSetEntity;
import com.quavivik.ralnotor.emoticon.core.utils.notify.EmoticonDataChangeUpdateStrategy;
import com.quavivik.ralnotor.emoticon.core.widget.EmoticonPageView;
import com.quavivik.ralnotor.emoticon.core.widget.NoPreloadViewPager;
import com.quavivik.ralnotor.live.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import common.EmoticonClickListener;
import common.EmoticonRepository;
import common.EmoticonSetUuids;
import common.PageEntity;
import common.PageViewProvider;

/**
 * The emoticon panel of the message input: the default set from the app's resources and the
 * user's favourites from EmoticonRepository, paged, with a tab per set below. A tap on an
 * emoticon goes to the listener, unless the bound message box is disabled (muted).
 */
public class EmoticonView extends LinearLayout implements PageViewProvider, EmoticonClickListener {
    /**
     * LINES goes to the builder's line count and COLUMNS to its row count, which instantiateItem
     * reads back through getRow() as the grid's number of columns.
     */
    private static final int LINES = 2;
    private static final int COLUMNS = 4;

    private final NoPreloadViewPager pager;
    private final LinearLayout tabs;
    private final PageSetAdapter adapter = new PageSetAdapter();
    /**
     * Marks only the favourites set, found by its uuid, for a forced update. It is kept in a field
     * so that release() can remove the same instance that was added.
     */
    private final Runnable favoritesChanged = new Runnable() {
        @Override
        public void run() {
            adapter.setUpdateStrategy(EmoticonSetUuids.INSTANCE.getSecondSetUuid(),
                    EmoticonDataChangeUpdateStrategy.FORCE_UPDATE);
        }
    };
    private EditText editText;
    private EmoticonClickListener listener;

    public EmoticonView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        pager = new NoPreloadViewPager(context);
        // Views without an id do not save their state, so the pager is given one.
        pager.setId(R.id.emoticon_pager);
        // A height of 0 with weight 1 lets the pager take all the height the tab strip leaves.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.live_emoticon_tab_height)));

        // The order of addPageSet sets the order of the sets: built-in first, favourites second.
        // The tab loop below follows that same order.
        adapter.addPageSet(buildSet(EmoticonSetUuids.INSTANCE.getFirstSetUuid(), EmoticonGroupType.DEFAULT,
                defaultEmoticons(), R.drawable.live_btn_face));
        adapter.addPageSet(buildSet(EmoticonSetUuids.INSTANCE.getSecondSetUuid(), EmoticonGroupType.FAVORITE,
                EmoticonRepository.instance.favorites(), R.drawable.live_icon_emoticon_favorite));
        // The adapter gets the pager only through a weak reference, so that reference alone does
        // not keep the pager alive.
        adapter.setViewPager(new WeakReference<>(pager));
        pager.setAdapter(adapter);
        for (final PageSetEntity set : adapter.getPageSets()) {
            ImageView tab = new ImageView(context);
            // buildSet stores the drawable id with setIconUriNumber, and the tab reads it back by
            // parsing the icon string as an int.
            tab.setImageResource(Integer.parseInt(set.getIconUri()));
            tab.setBackgroundResource(R.drawable.live_bg_emoticon_tab);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own set and looks up that set's first page at tap
                    // time.
                    pager.setCurrentItem(adapter.getPageSetStartPosition(set));
                }
            });
            tabs.addView(tab, new LayoutParams(getResources().getDimensionPixelSize(R.dimen.live_emoticon_tab_width),
                    LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Setting the adapter does not fire onPageSelected for page 0, so the first tab is
        // selected by hand.
        selectTab(0);
        setLightDarkMode(false);

        // The listener is added before refresh() is called, so it is already in place while the
        // refresh runs.
        EmoticonRepository.instance.addListener(favoritesChanged);
        EmoticonRepository.instance.refresh();
    }

    /**
     * Every set gets the same grid shape, empty text and payload; the payload is this view.
     */
    private PageSetEntity buildSet(String uuid, EmoticonGroupType type, List<Emoticon> emoticons, int icon) {
        return new EmoticonPageSetEntity.EmoticonPageSetBuilder<Emoticon>()
                .setLine(LINES)
                .setRow(COLUMNS)
                .setEmoticons(emoticons)
                .setPayload(this)
                .setUuid(uuid)
                .setGroupType(type)
                .setIconUriNumber(icon)
                .setEmptyTextValue(getContext().getString(R.string.live_emoticon_favorite_empty))
                .buildPageSet();
    }

    /** The default set: codes and images in the same order, sizes from each image. */
    private List<Emoticon> defaultEmoticons() {
        // Codes and icons are read as parallel arrays: entry i of each describes the same
        // emoticon, and the loop runs over the length of the codes.
        Resources res = getResources();
        String[] codes = res.getStringArray(R.array.live_emoticon_default_codes);
        TypedArray icons = res.obtainTypedArray(R.array.live_emoticon_default_icons);
        float density = res.getDisplayMetrics().density;
        List<Emoticon> list = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            int resId = icons.getResourceId(i, 0);
            Drawable image = ContextCompat.getDrawable(getContext(), resId);
            Emoticon emoticon = new Emoticon();
            emoticon.setType(EmoticonType.CODE);
            emoticon.setCode(codes[i]);
            // The address is an android.resource URI built from the package and the numeric id;
            // EmoticonPageView shows such addresses with setImageURI.
            emoticon.setIconUri(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + res.getResourcePackageName(resId) + "/" + resId);
            emoticon.setOriginalWidth(image.getIntrinsicWidth());
            emoticon.setOriginalHeight(image.getIntrinsicHeight());
            // Logic sizes are the pixel size divided by density and rounded; for example, 96 px at
            // density 3.0 gives 32.
            emoticon.setLogicWidth(Math.round(image.getIntrinsicWidth() / density));
            emoticon.setLogicHeight(Math.round(image.getIntrinsicHeight() / density));
            list.add(emoticon);
        }
        // The TypedArray is recycled once all reads are done, as TypedArray requires.
        icons.recycle();
        return list;
    }

    private void selectTab(int position) {
        // A tab is selected when its set owns the current page, so every page of a set lights the
        // same tab. Tab i matches set i because both were built in the same order.
        PageSetEntity current = adapter.getPageSetByPosition(position);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(adapter.getPageSet(i) == current);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public View instantiateItem(ViewGroup container, int position, PageEntity pageEntity) {
        // The unchecked cast relies on each page coming from one of the Emoticon sets made in
        // buildSet.
        EmoticonPageEntity<Emoticon> page = (EmoticonPageEntity<Emoticon>) pageEntity;
        EmoticonPageView view = (EmoticonPageView) page.getPageView();
        // A page keeps its view once built, so later calls only refresh the dark mode. The preview
        // type, columns and items are set just once, when the view is made.
        if (view == null) {
            view = new EmoticonPageView(getContext());
            view.setPreviewHelper(page.getGroupType());
            view.setNumColumns(page.getRow());
            view.setItems(page.getItems(), this);
            page.setPageView(view);
        }
        view.setLightDarkMode(page.isDarkMode());
        return view;
    }

    @Override
    public void onEmoticonItemClick(Emoticon emoticon) {
        // While the bound box is disabled, taps are dropped; with no box bound, taps go through.
        if (editText != null && !editText.isEnabled()) {
            return;
        }
        if (listener != null) {
            listener.onEmoticonItemClick(emoticon);
        }
    }

    public void bindEditText(EditText editText) {
        this.editText = editText;
    }

    public void setEmoticonClickListener(EmoticonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the dark flag to the adapter for the pages and recolours the tab strip; the
     * constructor calls this with false.
     */
    public void setLightDarkMode(boolean dark) {
        adapter.setDarkMode(dark);
        tabs.setBackgroundColor(ContextCompat.getColor(getContext(),
                dark ? R.color.live_emoticon_tab_bg_dark : R.color.live_emoticon_tab_bg));
    }

    /** Stops following the favourites. */
    public void release() {
        EmoticonRepository.instance.removeListener(favoritesChanged);
    }

    /**
     * Clears what bindEditText and setEmoticonClickListener set, so later taps reach no one. It
     * does not remove the favourites listener; release() does that.
     */
    public void unbind() {
        editText = null;
        listener = null;
    }
}
