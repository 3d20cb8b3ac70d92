/*
 * Hosts the rating page: it builds a screen with a back-only action bar, then places a
 * RatingPageFragment built from the launching intent's extras into the content frame. On a fresh
 * start the fragment is created and added. After recreation the fragment manager restores it and
 * the activity only looks it up again, so it is not added twice. The shared RatingStateManager
 * showing flag is reset to false both when views are set up and when the activity is destroyed.
 */
package com.quavivik.ralnotor.evaluate.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.evaluate.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.hsrating.page.RatingPageFragment;

import o.StatusBarUtils;
import o.RatingStateManager;
import o.ViewUtils;

public class EvaluateActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Intent extra names read by addRatingFragment; launchers must use these keys for their values
     * to reach the fragment.
     */
    public static final String KEY_GROUP_ID = "groupID";
    public static final String KEY_CONTENT_ID = "contentID";
    public static final String KEY_BUSINESS_TYPE = "businessType";
    public static final String KEY_VISIBLE = "visible";
    public static final String KEY_RATING_SCORE = "rating_score";

    // 头部导航View
    private ImageView backView;
    private ImageView searchView;
    private TextView titleView;
    private View rootView;

    // 课程讲评ContentPage
    private RatingPageFragment ratingFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_evaluate_activity_evaluate);
        initViews();
        // A non-null state means the fragment is already restored into the frame, so adding
        // another would stack a second copy.
        if (savedInstanceState == null) {
            addRatingFragment();
        } else {
            ratingFragment = (RatingPageFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.frame_evaluate_content);
        }
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.image_back);
        searchView = (ImageView) findViewById(R.id.search);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        rootView = findViewById(R.id.root_view);

        titleView.setText(getString(R.string.cc_evaluate_title));
        backView.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.GONE);

        backView.setOnClickListener(this);
        RatingStateManager.getInstance().setShowing(false);

        // 处理沉浸式
        if (StatusBarUtils.isTranslucent()) {
            ViewUtils.applyStatusBarPadding(rootView);
        }
    }

    @Override
    public void onDestroy() {
        RatingStateManager.getInstance().setShowing(false);
        super.onDestroy();
    }

    /**
     * 添加 讲评页面 Fragment
     */
    private void addRatingFragment() {
        if (getIntent() != null) {
            // Missing extras fall back to 0 for type and score, false for visibility, -1 for the
            // group and null for the content ID, and are passed on unchanged.
            int businessType = getIntent().getIntExtra(KEY_BUSINESS_TYPE, 0);
            String contentID = getIntent().getStringExtra(KEY_CONTENT_ID);
            boolean visible = getIntent().getBooleanExtra(KEY_VISIBLE, false);
            int score = getIntent().getIntExtra(KEY_RATING_SCORE, 0);
            long groupID = getIntent().getLongExtra(KEY_GROUP_ID, -1);
            ratingFragment = RatingPageFragment.newInstance(businessType, groupID, contentID, visible, score);
            getSupportFragmentManager().beginTransaction().add(R.id
                    .frame_evaluate_content, ratingFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            finish();
        }
    }

}
