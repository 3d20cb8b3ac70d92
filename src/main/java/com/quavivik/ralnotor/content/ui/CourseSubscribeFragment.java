/*
 * Shows the user's subscribed courses as a paged list inside the base recycler fragment, which
 * calls loadData with an offset and gets results through onDataLoaded or onLoadFailed. Tapping an
 * item tracks it and opens the course unless it is locked without an unlock time. The empty-state
 * button and the not-found tips open a course page or a help page. Subscription changes are heard
 * from onCreateView until onDestroyView; a change only sets needRefresh, and the next onResume
 * reloads the list once. courseList is both the adapter's backing list and what getDataList
 * returns.
 */
package com.quavivik.ralnotor.content.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.core.base.AbsRecyclerViewFragment;
import com.quavivik.ralnotor.widget.InterceptSwipeRefreshLayout;
import com.quavivik.ralnotor.widget.LoadingStatusLayout;

import java.util.ArrayList;
import java.util.List;

import o.CallbackWrapperFactory;
import util.ClickUtils;
import shared.CollectionUtils;
import shared.ConfigManager;
import o.ConfigStrings;
import o.CourseNavigator;
import o.DensityUtils2;
import o.AccountSdk;
import o.AppResourceManager;
import o.EventTracker2;
import o.GroupExitNavigator;
import o.ProxyFactory;
import o.ResultCallback;
import o.ServiceLocator2;
import o.SubscribeAdapter;
import o.SubscribeChangeListener;
import o.SubscribeCourse;
import o.SubscribeNotifier;
import o.SubscribeResponse;
import o.UrlProvider;
import o.UrlRouter;

public class CourseSubscribeFragment extends AbsRecyclerViewFragment<SubscribeCourse>
        implements SubscribeAdapter.OnItemClickListener, View.OnClickListener, SubscribeChangeListener {

    private List<SubscribeCourse> courseList = new ArrayList<SubscribeCourse>();

    private SubscribeAdapter subscribeAdapter;
    private View footerView;

    private TextView emptyTipFirst;
    private TextView emptyTipSecond;
    /**
     * Set by onSubscribeChanged and cleared in onResume before the reload, so several changes
     * while the screen is away cause a single refresh.
     */
    private boolean needRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paired with unregisterListener in onDestroyView, so the fragment receives changes only
        // while its view exists.
        registerListener();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroyView() {
        unregisterListener();
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh){
            needRefresh = false;
            refreshData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cc_content_fragment_subcribe_course;
    }

    @Override
    public void initViews() {
        statusLayout = (LoadingStatusLayout) rootView.findViewById(R.id.cc_content_course_status_view_layout);
        InterceptSwipeRefreshLayout swipeLayout = (InterceptSwipeRefreshLayout) rootView.findViewById(R.id.cc_content_course_layout_swipe_refresh);
        // Pull-to-refresh is turned off; after a subscription change this fragment reloads through
        // refreshData in onResume instead.
        swipeLayout.setEnabled(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.cc_content_course_recycler_view);

        emptyTipFirst = (TextView) statusLayout.findViewById(R.id.empty_tip_first);
        emptyTipSecond = (TextView) statusLayout.findViewById(R.id.empty_tip_second);
        emptyTipFirst.setText(R.string.cc_content_subscribe_course_empty);
        emptyTipSecond.setText(R.string.cc_content_subscribe_course_empty_sub_text);
        statusLayout.findViewById(R.id.goto_btn).setOnClickListener(this);

        // createAdapter passes footerView to the adapter, so it relies on initViews having run
        // first.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.cc_content_footer_course_not_found, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtils2.getScreenSize().x, DensityUtils2.dip2px(1.0f));   // 初始高度为1dp
        footerView.setLayoutParams(layoutParams);
        footerView.findViewById(R.id.course_not_found_tip).setOnClickListener(this);
        statusLayout.findViewById(R.id.empty_course_not_found_tip).setOnClickListener(this);
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        subscribeAdapter = new SubscribeAdapter(getActivity(), courseList);
        subscribeAdapter.setOnItemClickListener(this);
        subscribeAdapter.setFooterView(footerView);
        return subscribeAdapter;
    }

    @Override
    public List<SubscribeCourse> getDataList() {
        return courseList;
    }

    @Override
    public void loadData(final long offset) {
        // Without a login the token is an empty string, while the user id is still read from
        // AccountSdk.
        final String token = AccountSdk.getInstance().isLogin() ? ConfigStrings.getInstance().getToken() : "";
        // Requests a page of 20 items starting at offset; the wrapped callback feeds the base
        // class's loaded and failed paths.
        ProxyFactory.getInstance().getCourseProxy().getSubscribeCourses(token, AccountSdk.getInstance().getUserId(),
                2, offset, 20, CallbackWrapperFactory.wrap(new ResultCallback<SubscribeResponse>() {
                    @Override
                    public void onSuccess(SubscribeResponse result) {
                        handleResponse(result);
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        onLoadFailed(offset, errorCode, errorMessage);
                    }

                    private void handleResponse(SubscribeResponse response){
                        if (response != null){
                            onDataLoaded(response.getList(), response.getTotal(), response.getPage());
                        }else{
                            // A null response goes down the same failure path as a request error,
                            // with code 10000.
                            onLoadFailed(offset, 10000, "server data error");
                        }
                    }
                }));
    }

    @Override
    public void onItemClick(View view) {
        // The adapter must tag each item view with its Integer position; the cast unboxes it.
        int position = (int)view.getTag();
        if(ClickUtils.isFastClick()) {
            return;
        }
        // Taps are ignored when the list is empty or the position is outside it.
        if (CollectionUtils.isEmpty(courseList) || position >= courseList.size()){
            return;
        }
        SubscribeCourse course = courseList.get(position);
        if (course != null){
            EventTracker2.Event tracker = EventTracker2.getInstance().begin(getActivity(), "MySubscribe_Course").put("courseid", course.getId());
            // Tracking uses 1-based positions: the first item is sent as location 1.
            position = position + 1;
            tracker.put("location", position).commit();

            if (course.isLocked() && course.getUnlockTime() < 0){  //没有解锁时间，不允许进学习
                return;
            }
            // The tap is tracked before the lock check, so blocked courses are still counted; a
            // locked course opens when its unlock time is 0 or more.
            ServiceLocator2.getInstance().get(CourseNavigator.class).navigate(getActivity(), course.getId());
        }
    }

    @Override
    public void onClick(View view) {
        if(ClickUtils.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.goto_btn){
            String url = UrlProvider.getInstance().getCourseUrl(getActivity());
            // With no course URL, the GroupExitNavigator from the service locator is opened
            // instead, and only if one is registered.
            if (TextUtils.isEmpty(url)){
                GroupExitNavigator gotoCourseNavigator = ServiceLocator2.getInstance().get(GroupExitNavigator.class);
                if (gotoCourseNavigator != null){
                    gotoCourseNavigator.open(getActivity(), 1, true);
                }
            }else {
                UrlRouter.getInstance().route(getActivity(), url);
            }
        } else if (view.getId() == R.id.course_not_found_tip || view.getId() == R.id.empty_course_not_found_tip) {
            // The help page address is the configured browser base URL with a fixed path appended.
            String url = ConfigManager.getInstance().getString("ct_web_browser_url_v6", "") + "faq/100462";
            AppResourceManager.getInstance().openUrl(getActivity(), "", url);
        }
    }


    @Override
    public boolean adjustFooterHeight() {
        // The footer starts 1 dp high from initViews and grows to 50 dp here. With no params, new
        // screen-wide RecyclerView params are created, and the base result is returned unchanged.
        ViewGroup.LayoutParams  layoutParams = footerView.getLayoutParams();
        if (layoutParams == null){
            layoutParams = new RecyclerView.LayoutParams(DensityUtils2.getScreenSize().x, DensityUtils2.dip2px(50.0f));    //设置底部高度
        }else{
            layoutParams.height = DensityUtils2.dip2px(50.0f);
        }
        footerView.setLayoutParams(layoutParams);
        return super.adjustFooterHeight();
    }


    private void registerListener(){
        SubscribeNotifier notifier = ServiceLocator2.getInstance().get(SubscribeNotifier.class);
        if (notifier != null){
            notifier.addListener(this);
        }
    }

    private void unregisterListener(){
        SubscribeNotifier notifier = ServiceLocator2.getInstance().get(SubscribeNotifier.class);
        if (notifier != null){
            notifier.removeListener(this);
        }
    }

    @Override
    public void onSubscribeChanged(long courseId, boolean subscribe) {
        // 标记为需要刷新，在onResume中重新加载
        needRefresh = true;
    }

    @Override
    public String getSourceUrl() {
        return "https://www.learning.example/fake_url/jump_from_app?source=2.6.2";
    }
}
