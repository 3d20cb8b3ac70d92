/*
 * Shows a rating summary and the top reviews for one business item and keeps them current.
 * Arguments from newInstance fill the identity and visibility flags in onCreate. onViewCreated
 * then runs loadEvaluateData, which zips three network requests (overall info, the current user's
 * rating, a first page of reviews) on the IO scheduler and applies the combined result on the main
 * thread. The same load reruns whenever a rating event or a RatingService state update names this
 * businessId; these listeners are registered in onCreateView and removed in onDestroyView.
 * updateViewState turns the three flags into container visibility and into whether rating is
 * allowed.
 */
package com.quavivik.ralnotor.evaluate.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.evaluate.R;
import com.quavivik.ralnotor.evaluate.model.CCRatingInfoVo;
import com.quavivik.ralnotor.evaluate.model.CCRatingItemInfoVo;
import com.quavivik.ralnotor.evaluate.model.CCUserRatingInfoVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.hsrating.limited.RatingsLimitedView;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hsrating.view.RatingHeaderView;

import java.util.ArrayList;
import java.util.List;

import o.ApiFactory;
import o.ApiHeaderProvider;
import shared.CollectionUtils;
import shared.ConfigManager;
import o.ContentUtils;
import o.AccountSdk;
import common.CommonTransformer;
import o.ErrorCallback;
import common.EventBus;
import o.EventTracker2;
import io.reactivex.functions.BiFunction;
import o.GroupMemberService;
import o.IoScheduler;
import io.reactivex.functions.Consumer;
import o.Logger3;
import io.reactivex.Observable;
import common.RatingApi;
import o.RatingBundle;
import common.RatingChangeListener;
import o.RatingConverter;
import common.RatingItemsTransformer;
import o.RatingService;
import common.RatingUpdateListener;
import o.RxSchedulers;
import o.ServiceLocator2;
import o.ToastUtils;

/**
 * @Description: 课程讲评分数评分列表 Fragment
 */

public class EvaluateFragment extends AbstractFragment implements View.OnClickListener,
        RatingChangeListener {

    private static final String TAG = "EvaluateFragment";

    // 外部传参类型业务类型参数
    public static final String KEY_BUSINESS_ID = "businessId";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String KEY_BUSINESS_TYPE = "businessType";
    public static final String KEY_SOURCE_URL = "source_url";
    public static final String KEY_CREATE_USER_ID = "createUserId";
    public static final String KEY_RATING_TITLE = "ratingTitle";
    public static final String KEY_VISIBLE_LAYOUT = "rating_is_visible_layout";
    public static final String KEY_VISIBLE_RATING_BUTTON = "rating_is_visible_rating_button";
    public static final String KEY_VISIBLE_BY_RESULT = "rating_is_visible_by_result";

    // 业务类型常量值
    public static final int BUSINESS_TYPE_DEFAULT = 1;
    /**
     * BUSINESS_TYPE_COURSE is the only value this class tests, and it gates the click statistics
     * events.
     */
    public static final int BUSINESS_TYPE_COURSE = 3;

    // 页面评分控件
    private RatingsLimitedView limitedView;
    /**
     * These views are bound in initViews from onViewCreated, so they are null before the view
     * exists.
     */
    private LinearLayout containerLayout;
    private View moreView;

    // 页面业务ID
    private long businessId;
    // 页面业务类型
    private int businessType;
    // 页面用户身份
    private int createUserId;
    // 页面标题
    private String ratingTitle;
    // 页面来源
    private String sourceUrl;
    // 页面默认三条讲评内容
    private List<CCRatingItemInfoVo> ratingItems = new ArrayList<>();

    // 评分总结部分是否可见
    private boolean ratingVisibleLayout = true;
    // 是否可以评分
    private boolean ratingButtonVisible = false;
    // 是否看讲评
    private boolean visibleByResult = false;


    // 评分 API
    private RatingApi ratingApi;

    /**
     * 创建 EvaluateFragment 实例
     *
     * @param businessId     业务ID
     * @param businessType   业务类型
     * @param createUserId   创建者ID
     * @param ratingTitle    课程标题名
     * @param sourceUrl      讲评发布入口
     * @param ratingVisible  评分总结部分是否可见
     * @param buttonVisible  是否可以评分
     * @param byResult       是否看讲评
     *
     */
    public static EvaluateFragment newInstance(long businessId, int businessType, int
            createUserId, String ratingTitle, String sourceUrl, boolean ratingVisible,
                                               boolean buttonVisible, boolean byResult) {

        EvaluateFragment fragment = new EvaluateFragment();
        Bundle bundle = new Bundle();
        // Every value goes in with putSerializable. onCreate reads the numeric and title values
        // back with getSerializable casts, and reads the booleans and the source URL with typed
        // getters, which find the same entries.
        bundle.putSerializable(KEY_BUSINESS_ID, businessId);
        bundle.putSerializable(KEY_BUSINESS_TYPE, businessType);
        bundle.putSerializable(KEY_CREATE_USER_ID, createUserId);
        bundle.putSerializable(KEY_SOURCE_URL, sourceUrl);
        bundle.putSerializable(KEY_RATING_TITLE, ratingTitle);
        bundle.putSerializable(KEY_VISIBLE_LAYOUT, ratingVisible);
        bundle.putSerializable(KEY_VISIBLE_RATING_BUTTON, buttonVisible);
        bundle.putSerializable(KEY_VISIBLE_BY_RESULT, byResult);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        if (arguments != null) {
            // The casts unbox the stored values, so each key must be present, which newInstance
            // ensures. Without arguments the fields keep their defaults: 0, null, layout visible,
            // no rating button.
            businessId = (long) arguments.getSerializable(KEY_BUSINESS_ID);
            businessType = (int) arguments.getSerializable(KEY_BUSINESS_TYPE);
            createUserId = (int) arguments.getSerializable(KEY_CREATE_USER_ID);
            ratingTitle = (String) arguments.getSerializable(KEY_RATING_TITLE);
            // Falls back to an empty string when the key is absent or holds null.
            sourceUrl = arguments.getString(KEY_SOURCE_URL, "");
            ratingVisibleLayout = arguments.getBoolean(KEY_VISIBLE_LAYOUT, true);
            ratingButtonVisible = arguments.getBoolean(KEY_VISIBLE_RATING_BUTTON, false);
            visibleByResult = arguments.getBoolean(KEY_VISIBLE_BY_RESULT, false);
        }

        // The API client is built once per fragment, from the configured rating base URL and the
        // shared request headers, before any load can run.
        ratingApi = ApiFactory.create(RatingApi.class, ConfigManager
                .getInstance().getValue("rating_base_url"),
                ApiHeaderProvider.getInstance().getHeaders());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Registration happens here, after onCreate has read businessId, because RatingService
        // keys the listener by that ID; onDestroyView removes it with the same ID.
        registerListeners();
        return inflater.inflate(R.layout.cc_evaluate_frag_evaluate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The first load runs only after initViews has bound the views that its result callback
        // writes to.
        loadEvaluateData(businessId, businessType, createUserId, sourceUrl, ratingTitle);
    }

    @Override
    public void onDestroyView() {
        unregisterListeners();
        super.onDestroyView();
    }

    @Override
    public void onRatingChanged(String businessInstanceId, float rating, boolean isAnonymous) {
        // Events carry the ID as a string, so the long is converted for the match: businessId 1024
        // reloads only for "1024", and a null ID never matches.
        if (String.valueOf(businessId).equals(businessInstanceId)) {
            loadEvaluateData(businessId, businessType, createUserId, sourceUrl, ratingTitle);
        }
    }

    @Override
    public void onRatingUpdated(String businessInstanceId, Rating rating) {
        if (String.valueOf(businessId).equals(businessInstanceId)) {
            loadEvaluateData(businessId, businessType, createUserId, sourceUrl, ratingTitle);
        }
    }

    @Override
    public void onRatingDeleted(String businessInstanceId) {
        if (String.valueOf(businessId).equals(businessInstanceId)) {
            loadEvaluateData(businessId, businessType, createUserId, sourceUrl, ratingTitle);
        }
    }

    /**
     * 初始化讲评的业务数据信息
     * @param businessId     业务ID
     * @param businessType   业务类型
     * @param createUserId   创建者ID
     * @param ratingTitle    课程标题名
     * @param sourceUrl      讲评发布入口
     */
    private void loadEvaluateData(long businessId, int businessType, int createUserId, String
            sourceUrl, String ratingTitle) {

        // The current account's ID selects whose own rating is fetched alongside the overall data.
        int userId = (int) AccountSdk.getInstance().getUserId();

        // zip emits only once both the info pair and the review list have arrived, so the view is
        // updated in one pass. If any of the three requests fails, the error handler runs instead
        // and no view is touched.
        Observable.zip(
                fetchRatingZip(businessId, businessType, createUserId, sourceUrl, ratingTitle, userId),
                fetchRatingItems(businessId, businessType, true, true, 1, 1),
                new BiFunction<Pair<CCRatingInfoVo, CCUserRatingInfoVo>,
                        List<CCRatingItemInfoVo>, Pair<Pair<CCRatingInfoVo, CCUserRatingInfoVo>,
                        List<CCRatingItemInfoVo>>>() {

                    @Override
                    public Pair<Pair<CCRatingInfoVo, CCUserRatingInfoVo>,
                            List<CCRatingItemInfoVo>> apply(
                            Pair<CCRatingInfoVo, CCUserRatingInfoVo> ratingInfoVoPair,
                            List<CCRatingItemInfoVo> ratingItemInfoVoList) throws Exception {
                        return new Pair(ratingInfoVoPair, ratingItemInfoVoList);
                    }
                })
                .subscribeOn(IoScheduler.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Pair<Pair<CCRatingInfoVo, CCUserRatingInfoVo>,
                        List<CCRatingItemInfoVo>>>() {

                    @Override
                    public void accept(
                            Pair<Pair<CCRatingInfoVo, CCUserRatingInfoVo>, List<CCRatingItemInfoVo>> pairListPair)
                            throws Exception {
                        // The result can arrive after onDestroyView, when the views belong to a
                        // discarded layout, so it is dropped.
                        if (getView() == null) {
                            return;
                        }
                        Pair<CCRatingInfoVo, CCUserRatingInfoVo> infoVoPair = pairListPair.first;
                        CCRatingInfoVo infoVo = infoVoPair.first;
                        CCUserRatingInfoVo userRatingInfoVo = infoVoPair.second;

                        List<CCRatingItemInfoVo> itemInfoVoList = pairListPair.second;

                        // The list is replaced rather than appended, so repeated reloads never
                        // duplicate reviews; updateViewState reads its size.
                        ratingItems.clear();
                        ratingItems.addAll(itemInfoVoList);

                        // The field businessType is used here rather than the parameter; every
                        // caller passes the field, so the two hold the same value.
                        RatingBundle ratingBundle = RatingConverter.convert(EvaluateFragment.this.businessType, false,
                                infoVo, userRatingInfoVo, itemInfoVoList);

                        // When the converter yields null the view keeps its previous data, but
                        // visibility and the more link are still updated below.
                        if (ratingBundle != null) {
                            limitedView.setData(ratingBundle);
                        }
                        // 更新上层View状态
                        updateViewState();

                        // 底部“查看更多”View显示状态
                        if (!CollectionUtils.isEmpty(itemInfoVoList)) {
                            moreView.setVisibility(View.VISIBLE);
                        } else {
                            moreView.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(int errorCode, String message) {
                        // Errors are only logged; the screen keeps what it showed before until the
                        // next rating event or state update triggers another load.
                        Logger3.e(TAG, "initEvaluateData --> errorCode :: "
                                + errorCode + " || message :: " + message);
                    }
                });
    }

    private Observable<Pair<CCRatingInfoVo, CCUserRatingInfoVo>> fetchRatingZip(
            long businessId, int businessType, int createUserId, String sourceUrl,
            String ratingTitle, int userId) {

        // Pairs the overall rating info with the current user's own rating, so that both requests
        // act as one source for the outer zip in loadEvaluateData.
        return Observable.zip(
                fetchRatingInfo(businessId, businessType, createUserId, sourceUrl, ratingTitle),
                fetchUserRatingInfo(businessId, businessType, userId),
                new BiFunction<CCRatingInfoVo, CCUserRatingInfoVo,
                        Pair<CCRatingInfoVo, CCUserRatingInfoVo>>() {

                    @Override
                    public Pair<CCRatingInfoVo, CCUserRatingInfoVo> apply(CCRatingInfoVo
                                                                                  ccRatingInfoVo,
                                                                          CCUserRatingInfoVo
                                                                                  ccUserRatingInfoVo)
                            throws Exception {
                        return new Pair(ccRatingInfoVo, ccUserRatingInfoVo);
                    }
                });
    }

    private Observable<CCRatingInfoVo> fetchRatingInfo(long businessId, int businessType,
                                                        int createUserId, String sourceUrl,
                                                        String ratingTitle) {

        // Composing with CommonTransformer turns the API call into the CCRatingInfoVo stream that
        // the zip expects.
        return ratingApi.getRatingInfo(businessType, createUserId, businessId, null, sourceUrl,
                ratingTitle).compose(new CommonTransformer<>());
    }

    private Observable<CCUserRatingInfoVo> fetchUserRatingInfo(long businessId, int businessType,
                                                               int userId) {
        // The user ID is sent as its decimal string, so 57 becomes "57".
        return ratingApi.getUserRating(userId + "", businessId, businessType)
                .compose(new CommonTransformer<>());
    }

    private Observable<List<CCRatingItemInfoVo>> fetchRatingItems(long businessId, int
            businessType, boolean sortByLike, boolean sortByModifyTime, int pageIndex, int
            pageSize) {

        // pageSize itself is not sent; only whether it is non-zero goes in the last argument,
        // which is true for the single caller's pageSize of 1. The 1 and 3 before it are fixed for
        // every request.
        return ratingApi.getRatingItems(businessId, businessType, sortByLike, sortByModifyTime,
                pageIndex, 1, 3, pageSize != 0)
                .compose(new RatingItemsTransformer());
    }

    private void initViews(View view) {
        containerLayout = (LinearLayout) view.findViewById(R.id.ll_container);
        limitedView = (RatingsLimitedView) view.findViewById(R.id.limited_view_evaluate);
        // Both hooks answer true when the fragment is detached or the network is down, showing a
        // toast in the offline case, and false otherwise.
        limitedView.setOnHeaderViewListener(new RatingHeaderView.RatingActionListener() {

            @Override
            public boolean isInterceptingAdd() {

                // getActivity is null once the fragment is detached, and both the network check
                // and the toast need a context.
                if(getActivity() == null) {
                    return true;
                }
                // 如果请求进行讲评操作的网络环境，不允许操作
                if (!ContentUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(), R.string.cc_pubres_network_error_tip);
                    return true;
                }

                // 增加对于课程点击事件的统计
                if (businessType == BUSINESS_TYPE_COURSE) {
                    // Counted only when the add goes on, because the blocked cases return before
                    // this point.
                    EventTracker2.getInstance().event(getActivity(), "Course_Intro_Appraise")
                            .param("courseid", businessId).send();
                }

                return false;
            }

            @Override
            public boolean isInterceptingModify(Rating rating) {
                if(getActivity() == null) {
                    return true;
                }
                // 如果请求进行讲评操作的网络环境，不允许操作
                if (!ContentUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(), R.string.cc_pubres_network_error_tip);
                    return true;
                }
                return false;
            }

        });

        moreView = view.findViewById(R.id.text_evaluate_more);
        moreView.setOnClickListener(this);
    }

    /**
     * 设置页面输入参数
     *
     * @param ratingVisible   讲评总体部分是否对当前用户可见
     * @param ratingButtonVisible   讲评按钮是否可见
     * @param visibleByResult 是否对当前用户隐私讲评和自己评分可见
     */
    public void setRatingState(boolean ratingVisible, boolean ratingButtonVisible, boolean visibleByResult) {
        // Only stores the flags; the views change on the next updateViewState, which the update
        // listener triggers by reloading right after this call.
        Logger3.d("EvaluateTAG", ratingVisible + "; " + ratingButtonVisible+"; "+visibleByResult);
        this.ratingVisibleLayout = ratingVisible;
        this.ratingButtonVisible = ratingButtonVisible;
        this.visibleByResult = visibleByResult;
    }

    /**
     * 更新上层View状态
     */
    private void updateViewState() {

        // visibleByResult takes priority: rating is disabled and the container shows only if
        // reviews loaded. Otherwise ratingVisibleLayout decides. For example, layout true with
        // button false shows the container but disallows rating, while layout false hides the
        // container and disables rating.
        if (visibleByResult) {
            limitedView.setIsCanRating(false);
            if (ratingItems.size() > 0) {
                containerLayout.setVisibility(View.VISIBLE);
            } else {
                containerLayout.setVisibility(View.GONE);
            }
        } else if (ratingVisibleLayout) {
            containerLayout.setVisibility(View.VISIBLE);
            if (ratingButtonVisible) {
                limitedView.setIsCanRating(true);
            } else {
                limitedView.setIsCanRating(false);
            }
        } else {
            containerLayout.setVisibility(View.GONE);
            limitedView.setIsCanRating(false);
        }

        // After every applied load, RatingService is asked to refresh this businessId when the
        // service is available.
        RatingService ratingService = ServiceLocator2.getInstance().getService(
                RatingService.class);

        if (ratingService != null) {
            ratingService.refresh(businessId);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_evaluate_more) {
            GroupMemberService groupMemberService = ServiceLocator2.getInstance().getService(
                    GroupMemberService.class);

            if (groupMemberService != null) {
                // Hands the click to GroupMemberService with this item's type, its ID as a string
                // and the current rating-button flag; the -1 and 0 are forwarded unchanged, and
                // nothing opens if the service is absent.
                groupMemberService.openGroup(getActivity(), -1, businessType, String.valueOf
                        (businessId), ratingButtonVisible, 0);
            }

            // 增加对于课程点击事件的统计
            if (businessType == BUSINESS_TYPE_COURSE) {
                EventTracker2.getInstance().event(getActivity(), "Course_Intro_MoreAppraise")
                        .param("courseid", businessId).send();
            }
        }
    }

    /**
     * Receives visibility updates. Only an update whose ID matches this fragment applies the new
     * flags and reloads, so the views redraw with them.
     */
    private RatingUpdateListener updateListener = new RatingUpdateListener() {
        @Override
        public void onRatingStateChanged(long businessId, boolean ratingVisible, boolean
                buttonVisible, boolean byResult) {
            if (businessId == EvaluateFragment.this.businessId) {
                Logger3.d(TAG, "onEvaluateFragmentUpdate --> ");
                setRatingState(ratingVisible, buttonVisible, byResult);
                loadEvaluateData(EvaluateFragment.this.businessId, businessType, createUserId,
                        sourceUrl, ratingTitle);
            }
        }
    };

    private void registerListeners() {
        RatingService ratingService = ServiceLocator2.getInstance().getService(
                RatingService.class);

        if (ratingService != null) {
            ratingService.register(this.businessId, updateListener);
        }

        // The fragment itself is also registered on EventBus, and unregisterListeners reverses
        // both registrations as a pair.
        EventBus.INSTANCE.register(this);
    }

    private void unregisterListeners() {
        RatingService ratingService = ServiceLocator2.getInstance().getService(
                RatingService.class);

        if (ratingService != null) {
            // Removal is keyed by businessId alone, matching the registration made with the same
            // ID in registerListeners.
            ratingService.unregister(this.businessId);
        }

        EventBus.INSTANCE.unregister(this);
    }

}
