/*
 * Hosts the My Subscribe screen, a ViewPager of subscription tabs under a title bar where a double
 * tap scrolls the current tab to the top. The starting tab comes from the extra set by start, or
 * from a TabEventBus event received while that value is still 0. Each onResume asks the server
 * whether tab 2 should show a red dot. The dot is cleared and reported read when the user selects
 * that tab, or at once if it is already current. The double-tap and red-dot logic both read
 * currentPage, which only the tab strip's page listener updates.
 */
package com.quavivik.ralnotor.content.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.adapter.SubscribePagerAdapter;
import com.quavivik.ralnotor.core.base.AbsRecyclerViewFragment;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.ralnotor.widget.PagerSlidingTabStrip;

import o.AccountSdk;
import o.ActivityHelper;
import o.AppConfig3;
import o.ConfigStrings;
import o.EventHub;
import o.EventTracker2;
import o.ProxyFactory;
import o.ResultCallback;
import o.TabEvent;
import o.TabEventBus;

public class MySubscribeActivity extends SlideActivity implements View.OnClickListener {

    /**
     * Intent extra key shared by start and onCreate.
     */
    private static final String TAB_KEY = "tab";

    private SubscribePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private String[] tabTitles;
    //微课是否有新更新，有的话在位置2的tab上显示红点
    private boolean hasRedDot;
    /**
     * Index of the selected page; only the tab strip listener changes it, so it stays 0 when the
     * strip is disabled.
     */
    private int currentPage;

    /**
     * Double-tap state: taps count up from firstTapTime, and the count restarts once 500 ms have
     * passed since that first tap.
     */
    private int tapCount = 0;
    private long firstTapTime = 0;
    private long secondTapTime = 0;
    private static final int DOUBLE_TAP_INTERVAL = 500;

    private int initialTab = 0;

    /**
     * The enter animation is applied only when the caller is an Activity.
     */
    public static void start(Context context, int tab) {
        Intent starter = new Intent(context, MySubscribeActivity.class);
        starter.putExtra(TAB_KEY, tab);
        context.startActivity(starter);
        if (context instanceof Activity) {
            ActivityHelper.applyEnterAnimation((Activity) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_content_activity_my_subscribe);

        // Defaults to 0 when the extra is missing; initViews and tabSelectListener both read it,
        // so it is set before either runs.
        initialTab = getIntent().getIntExtra(TAB_KEY, 0);
        // Registered here and removed in onDestroy.
        TabEventBus.getInstance().register(tabSelectListener);

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The red-dot state is fetched again on every resume, not just when the screen is created.
        requestRedDot();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back){
            closeActivity();
        }
    }

    private void initViews() {
        View backButton = findViewById(R.id.image_back);
        TextView titleText = (TextView) findViewById(R.id.actionbar_title);
        View searchButton = findViewById(R.id.search);

        titleText.setText(R.string.cc_content_title_my_subscribe);
        backButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        // 双击标题栏时当前页滚动到顶部
        findViewById(R.id.action_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Trace: taps at 0 and 200 ms give count 2 and scroll. A third tap at 300 ms
                    // makes count 3 and does nothing. A tap at 600 ms is at least 500 ms after the
                    // first, so the count restarts at 1.
                    if (firstTapTime != 0
                            && System.currentTimeMillis() - firstTapTime >= DOUBLE_TAP_INTERVAL) {
                        tapCount = 0;
                    }
                    tapCount++;
                    if (tapCount == 1) {
                        firstTapTime = System.currentTimeMillis();
                    } else if (tapCount == 2) {
                        secondTapTime = System.currentTimeMillis();
                        if (secondTapTime - firstTapTime < DOUBLE_TAP_INTERVAL) {
                            // Each page fragment must be an AbsRecyclerViewFragment, as the cast
                            // requires.
                            if (currentPage < pagerAdapter.getCount()) {
                                AbsRecyclerViewFragment gridViewFragment = (AbsRecyclerViewFragment) pagerAdapter.getItem(currentPage);
                                gridViewFragment.scrollToPosition(0);
                            }
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so the action bar's other handlers
                // still receive it.
                return false;
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        if (AppConfig3.config.isCompany()) {
            tabTitles = getResources().getStringArray(R.array.cc_content_subscribe_company_tab);
        } else {
            tabTitles = getResources().getStringArray(R.array.cc_content_subscribe_tab);
        }
        // The flag passed is true only when no starting tab was requested.
        pagerAdapter = new SubscribePagerAdapter(getSupportFragmentManager(), tabTitles, initialTab == 0);
        viewPager.setAdapter(pagerAdapter);
        // Keeps pages within two positions of the current one alive, instead of the default one.
        viewPager.setOffscreenPageLimit(2);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabPageIndicator);
        // When the strip is disabled no page listener is set, so page tracking and clearing the
        // dot on selection do not happen.
        if (AppConfig3.config.isTabStripEnabled()) {
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    // Positions 1 and 2 each log their own event; selecting position 0 logs
                    // nothing.
                    if (position == 1){
                        EventTracker2.getInstance().begin(MySubscribeActivity.this, "MySubscribe_CourseTab").commit();
                    } else if (position == 2){
                        EventTracker2.getInstance().begin(MySubscribeActivity.this, "MySubscribe_weike").commit();
                        // Selecting tab 2 clears the dot locally and tells the server it was read;
                        // resetting hasRedDot keeps this from being sent again.
                        if (hasRedDot){
                            hasRedDot = false;
                            tabStrip.updateRedDotTip(position, false);
                            markRedDotRead();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            tabStrip.setVisibility(View.GONE);
        }

        // Only in-range nonzero tabs are applied; page 0 is already the pager's starting page.
        if (initialTab > 0 && initialTab < tabTitles.length) {
            viewPager.setCurrentItem(initialTab);
        }
    }

    private void requestRedDot(){
        String token = AccountSdk.getInstance().isLogin() ? ConfigStrings.getInstance().getToken() : "";
        ProxyFactory.getInstance().getCourseProxy().getRedDotStatus(token, AccountSdk.getInstance().getUserId(),
                1, new ResultCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {
                        onRedDotLoaded(result);
                    }

                    // Failures leave the current red-dot state unchanged.
                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                    }

                    private void onRedDotLoaded(Boolean hasRedDot) {
                        boolean show = hasRedDot;
                        // If the user is already on tab 2, a pending dot is marked read at once
                        // instead of being shown.
                        if (show && currentPage == 2) {
                            show = false;
                            markRedDotRead();
                        }
                        MySubscribeActivity.this.hasRedDot = show;
                        tabStrip.updateRedDotTip(2, show);
                    }
                });
    }

    private void markRedDotRead(){
        String token = AccountSdk.getInstance().isLogin() ? ConfigStrings.getInstance().getToken() : "";
        // Uses the same token rule as requestRedDot; the server's answer is not acted on.
        ProxyFactory.getInstance().getCourseProxy().markRedDotRead(token, AccountSdk.getInstance().getUserId(),
                1, new ResultCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {
                        onRedDotMarked(result);
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                    }

                    private void onRedDotMarked(Boolean result) {

                    }

                });

    }

    private EventHub.Listener<TabEvent> tabSelectListener = new EventHub.Listener<TabEvent>() {
        @Override
        public void onEvent(TabEvent event) {
            // Once a starting tab is known, later events are ignored. An event with index 0 moves
            // to page 0 but leaves initialTab at 0, so later events still apply.
            if (initialTab == 0) {
                if (event != null && event.getIndex() < tabTitles.length) {
                    initialTab = event.getIndex();
                    viewPager.setCurrentItem(initialTab);
                }
            }
        }
    };

    private void closeActivity() {
        finish();
        ActivityHelper.applyExitAnimation(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the bus stops calling into the finishing
        // activity.
        TabEventBus.getInstance().unregister(tabSelectListener);
        super.onDestroy();
    }
}
