/*
 * Shows a list of images, passed in through the launching Intent, as full-screen swipeable pages
 * with a "current/total" counter and a button that saves the current image. Callers launch it with
 * start or startAtPosition, which put the list, and optionally a start index, into the Intent.
 * onCreate themes the action bar, then reads the extras, finds the views, binds listeners and
 * builds the pager. currentPosition is the state shared between paging and saving: onPageSelected
 * writes it and the save button reads it to pick the image. The adapter builds one PhotoView per
 * page and loads it from the image's URL or local file, and tapping a page closes the activity.
 */
package com.quavivik.imageselector.zoom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.imageselector.R;

import java.io.File;
import java.util.ArrayList;

import common.ImageSelectorTheme;
import o.FileNameUtils;
import o.Logger3;
import o.StorageUtils;
import o.ToastUtils;

import org.apache.commons.io.FileUtils;

public class ZoomImageActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
    private static final String TAG = "ZoomImageActivity";
    private static final String KEY_IMAGE_LIST = "bundle_zoom_image_list";
    private static final String KEY_FIRST_NUMBER = "bundle_zoom_image_first_number";
    /**
     * Images read from the Intent; the page count, the counter text and the save button all index
     * into this list.
     */
    private ArrayList<ZoomImage> imageList;
    private ViewPagerFixed viewPager;
    private ZoomPagerAdapter pagerAdapter;
    private TextView numberText;
    private Button saveButton;
    /**
     * Requested start page; it is 0 when the extra is absent, and setupPager falls back to 0 when
     * it is past the end of the list.
     */
    private int firstNumber;
    /**
     * Index of the page on screen, kept in step with the pager by onPageSelected.
     */
    private int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_activity_zoom_image);
        getHJActionBar().getIconView().setColorFilter(ImageSelectorTheme.getInstance().getIconColor());
        getHJActionBar().getActionBarLayout()
                .setBackgroundColor(ImageSelectorTheme.getInstance().getActionBarColor());
        getHJActionBar().getTitleView()
                .setTextColor(ImageSelectorTheme.getInstance().getTitleColor());

        // This order matters: setupPager needs imageList from the extras and the views from
        // findViews, and bindListeners attaches to those same views.
        readIntentExtras();
        findViews();
        bindListeners();
        setupPager();
    }

    private void bindListeners() {
        viewPager.setOnPageChangeListener(this);
        saveButton.setOnClickListener(this);
    }

    private void findViews() {
        viewPager = (ViewPagerFixed) findViewById(R.id.view_pager_fixed);
        numberText = (TextView) findViewById(R.id.number);
        saveButton = (Button) findViewById(R.id.save_image_button);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // The cast matches what start and startAtPosition put under this key, an ArrayList of
            // ZoomImage.
            imageList = (ArrayList<ZoomImage>) intent.getSerializableExtra(KEY_IMAGE_LIST);
            firstNumber = intent.getIntExtra(KEY_FIRST_NUMBER, 0);
        }
    }

    private void setupPager() {
        pagerAdapter = new ZoomPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // An index past the end shows the first page instead; for example, 5 with 3 images opens
        // page 0.
        viewPager.setCurrentItem(firstNumber < imageList.size()? firstNumber:0);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Called directly so that currentPosition and the counter are set even when no selection
        // callback fires, as when the start item equals the pager's initial item.
        onPageSelected(viewPager.getCurrentItem());
        numberText.setText((viewPager.getCurrentItem() + 1) + "/" + imageList.size());
    }

    /**
     * url和localPath两者必须有一个有值，否则抛出异常
     */
    private String getImageUrl(ZoomImage image) {
        String imageLink;
        if (!TextUtils.isEmpty(image.getUrl())) {
            imageLink = image.getUrl();
        } else if (!TextUtils.isEmpty(image.getLocalPath())) {
            imageLink = "file://" + image.getLocalPath();
        } else {
            throw new IllegalStateException("url or path could not be both null");
        }
        return imageLink;
    }

    /**
     * No start index is put in the Intent, so the gallery opens on the first image.
     */
    public static void start(Context context, ArrayList<ZoomImage> imageList) {
        Intent intent = new Intent(context, ZoomImageActivity.class);
        intent.putExtra(KEY_IMAGE_LIST, imageList);
        context.startActivity(intent);
    }

    public static void startAtPosition(Context context, ArrayList<ZoomImage> imageList, int position) {
        Intent intent = new Intent(context, ZoomImageActivity.class);
        intent.putExtra(KEY_IMAGE_LIST, imageList);
        intent.putExtra(KEY_FIRST_NUMBER, position);
        // With SINGLE_TOP, if this activity is already at the top of the task, it receives the
        // Intent instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // The counter is 1-based: position 0 of 3 images shows "1/3".
        numberText.setText((position + 1) + "/" + imageList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Only the save button is handled here, and the bounds check keeps the list lookup in
        // range.
        if (v.getId() == R.id.save_image_button && currentPosition < imageList.size()) {
            saveImage(imageList.get(currentPosition));
        }
    }

    private void saveImage(ZoomImage image) {
        // The copy goes to an "images" folder under the app storage directory, with a generated
        // name and a .jpg extension.
        String path = StorageUtils.getStorageDir(this) + File.separator + "images";
        String fileName = path + File.separator + FileNameUtils.generateName() + ".jpg";
        // The source is the loader's cache file for the same link the page displays, so saving
        // copies bytes that were already fetched rather than downloading again.
        File file = HJImageLoader.getCacheFile(getImageUrl(image));
        File newFile = new File(fileName);
        try {
            // Any exception from the copy, including a missing source, is caught and reported with
            // the failure toast.
            FileUtils.copyFile(file, newFile);
            // The success message shows the folder, not the file name.
            ToastUtils.show(this, getString(R.string.image_selector_save_image_success,path));
        } catch (Exception e) {
            ToastUtils.show(this, getString(R.string.image_selector_save_image_fail));
            e.printStackTrace();
        }
    }


    /**
     * Holds no data of its own; it reads the enclosing activity's imageList for both the count and
     * the contents of each page.
     */
    class ZoomPagerAdapter extends PagerAdapter {

        private ZoomPagerAdapter() {
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger3.d(TAG, " destroyItem position = " + position);
            // The object is the view that instantiateItem added and returned, so removing it
            // undoes that page.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(ZoomImageActivity.this);
            // Tapping a page closes the whole gallery.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            photoView.setBackgroundColor(Color.BLACK);
            final String imageLink = getImageUrl(imageList.get(position));
            // An OutOfMemoryError while loading is only printed, and the page is still added, just
            // without its image.
            try {
                HJImageLoader.displayImage(imageLink, photoView);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(photoView);
            return photoView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed after a data-set change,
            // so all pages are destroyed and rebuilt.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }
    }
}
