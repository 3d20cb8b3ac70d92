/*
 * Loads a group's course tab through ContentRepository, turns the results into list rows
 * (ExpandableGroupBean subclasses) and publishes rows, load status, course type and header through
 * LiveValue fields for observers. A load clears the per-series state (groupUnits, contentUnits,
 * loadedContentIds), keeps the result in courseVo, picks a GroupContentCourseType from that result
 * and the current view mode, and only then builds rows, because buildContentItems and
 * resolveSeriesId both read the courseType field. Series units first appear as items that hold
 * only video ids. queryContentUnits then fetches details for at most 20 ids at a time, merges them
 * into those same items and hands the ids to the download service, and onDownloadStatusChanged
 * later writes download states into them. Paging, order flips and scroll/list switches rebuild or
 * extend the rows from this shared state, and requests sit in two ResourceReleaser groups so that
 * series loads can be cancelled on their own.
 */
package com.quavivik.ralnotor.group.ui.content.viewmodel;

import android.support.annotation.NonNull;
import android.util.LongSparseArray;
import android.util.Pair;

import com.quavivik.ralnotor.business.content.vo.ContentListItemVo;
import com.quavivik.ralnotor.business.content.vo.ContentListStrutsVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramItemVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramVo;
import com.quavivik.ralnotor.business.content.vo.QueryContentUnitListDataVo;
import com.quavivik.ralnotor.business.group.object.GroupContentBoardVo;
import com.quavivik.ralnotor.business.group.object.GroupUserDotStatus;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentLoadStatus;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentSeriesStatus;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.model.content.ContentUnitListVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import shared.CollectionUtils;
import common.AppContextHolder;
import o.ResourceReleaser;
import io.reactivex.functions.Consumer;
import o.ExpandableGroupBean;
import o.ProgramListGroupBean;
import o.EmptyBean;
import o.GroupInfoBean;
import o.SeriesStatusBean;
import o.SpacerBean;
import o.ProgramItemBean;
import o.RecommendBean;
import o.ErrorStatusBean;
import o.SingleSeriesBean;
import o.ProgramUnitBean;
import o.FirstProgramUnitBean;
import o.ContentRepository;
import o.CourseResult;
import o.ContentItemMerger;
import o.LiveValue;
import o.RecommendPageResult;
import o.PageResult;
import o.ErrorCallback;
import o.ContentRefreshEvent.DownloadItem;
import o.DownloadService;
import o.Logger3;
import o.ToastUtils;
import o.ViewModelInstance;
import o.ServiceLocator2;
import o.ContentRefreshEvent;

/**
 * State lives in plain fields and lists that the request callbacks read and change; every load
 * clears the per-series lists together, so that merges and download updates never mix items from
 * two series.
 */
public class GroupContentViewModel extends ViewModelInstance {

    /**
     * 系列课不存在
     */
    private final int nullTipCode = -40402;
    /**
     * 系列课不存在
     */
    private static final int ERROR_CODE_NULL_TIP = -3150025;

    /**
     * 指定播放的节目已被删除或禁用
     */
    private static final int ERROR_CODE_PROGRAM_DELETED = -3150033;

    /**
     * 请求失败 节目未被删除
     */
    private static final int ERROR_CODE_PROGRAM_DELETE = -45003;

    /**
     * 请求失败 节目开始 更新中
     */
    private static final int ERROR_CODE_START_REFRESH = -45011;

    /**
     * 请求失败 节目完结 更新中
     */
    private static final int ERROR_CODE_FINISH_REFRESH = -45012;
    /**
     * 默认开启缓存
     */
    private static final int DEFAULT_ENABLE_CACHE = 1;

    /**
     * 初始索引
     */
    private static final int INITIAL_INDEX = 0;

    /**
     * 分页大小
     */
    private static final int PAGE_SIZE = 20;

    /**
     * 预览节目数目
     */
    private static final int PREVIEW_ITEM_COUNT = 10;

    /**
     * Last course result. switchViewMode rebuilds rows from it without a request and changes its
     * display mode and unit structure in place.
     */
    private CourseResult courseVo;
    /**
     * Header board; its enable-cache flag goes into every GroupInfoBean, with DEFAULT_ENABLE_CACHE
     * used while it is null. updateBoardCourseItem may create it.
     */
    private GroupContentBoardVo boardVo;

    /**
     * Series whose units are shown. It starts at -1 and reset sets 0; notifyVideoIds does nothing
     * for any value of 0 or below, and detail responses for a different series are dropped by
     * comparing against this field.
     */
    private long seriesId = -1L;

    /**
     * Order sent with program-list pages: 1 at start, flipped by each loadProgramList call with
     * rows, put back to 1 by reset and loadSeriesContent; 0 is shown as ascending on the info row.
     */
    private int loadDirection = 1;
    /**
     * Unit row beans now in the published rows; queryContentUnits merges details into their
     * program items and onDownloadStatusChanged updates them, so they must be the same objects the
     * rows hold.
     */
    private List<ProgramListGroupBean> groupUnits = new ArrayList<>();
    /**
     * Raw unit id lists of the current series, kept so loadProgramList can reverse them and query
     * details in the new order.
     */
    private List<ContentUnitListVo> contentUnits = new ArrayList<>();
    /**
     * Video ids already sent to queryContentUnits; filterDuplicateContent skips them, and a failed
     * query removes them again so a later query can ask for them.
     */
    private Set<Long> loadedContentIds = new HashSet<>();
    /**
     * Unit id to unit name, filled from detail responses, keeping the first name seen for each id.
     */
    private Map<Integer, String> unitNames = new HashMap<>();

    /**
     * Holds every request except series-content loads; reset and onCleared cancel it.
     */
    private ResourceReleaser disposables = new ResourceReleaser();

    /**
     * Holds only loadSeriesContent requests, so a new series load or a switch to list mode can
     * cancel them without touching other calls.
     */
    private ResourceReleaser scrollDisposables = new ResourceReleaser();

    /**
     * Set by resolveCourseType, or to ERROR when a load fails; buildContentItems, resolveSeriesId,
     * loadMoreContent and loadProgramList branch on this field, so it must be current before they
     * run.
     */
    private GroupContentCourseType courseType = GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_EMPTY;

    /**
     * 当前展示模式
     */
    private GroupContentMode viewMode = GroupContentMode.MODE_SCROLL;
    /**
     * 列表索引
     */
    private int listIndex = INITIAL_INDEX;

    /**
     * 内容列表
     */
    private LiveValue<PageResult> contentLiveData = new LiveValue<>();

    /**
     * 加载状态
     */
    private LiveValue<GroupContentLoadStatus> loadStatusLiveData = new LiveValue<>();

    /**
     * 更多内容
     */
    private LiveValue<PageResult> moreContentLiveData = new LiveValue<>();

    /**
     * 加载更多状态
     */
    private LiveValue<GroupContentLoadStatus> moreLoadStatusLiveData = new LiveValue<>();

    /**
     * Board as passed to updateBoard; may be null, which also turns headerVisibleLiveData off.
     */
    private LiveValue<GroupContentBoardVo> boardLiveData = new LiveValue<>();

    private LiveValue<GroupUserDotStatus> dotStatusLiveData = new LiveValue<>();

    private LiveValue<GroupContentCourseType> courseTypeLiveData = new LiveValue<>();

    /**
     * Always set to null: each set only tells observers that items in groupUnits changed in place
     * and need redrawing.
     */
    private LiveValue<Set<Long>> downloadRefreshLiveData = new LiveValue<>();

    /**
     * Rows rebuilt by loadProgramList after an order flip.
     */
    private LiveValue<PageResult> seriesContentLiveData = new LiveValue<>();

    /**
     * Reverse flag confirmed by the server, or false after a failed update.
     */
    private LiveValue<Boolean> reverseStatusLiveData = new LiveValue<>();

    /**
     * Units of a series loaded in scroll mode, or an error result carrying the series id.
     */
    private LiveValue<RecommendPageResult> programmeListLiveData = new LiveValue<>();

    private LiveValue<GroupContentMode> viewModeLiveData = new LiveValue<>();

    /**
     * True only while the published board is non-null.
     */
    private LiveValue<Boolean> headerVisibleLiveData = new LiveValue<>();

    /**
     * 加载用户圆点状态
     */
    public void loadUserDotStatus(long userId) {
        // Publishes the response data as it is; failures are ignored and leave the last value in
        // place.
        disposables.add(ContentRepository.getInstance().getUserDotStatus(userId)
            .subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    // The subscription delivers an untyped Object; the cast assumes the repository
                    // emits this response type and throws ClassCastException otherwise.
                    onUserDotStatus((BaseResponseSingleData<GroupUserDotStatus>) o);
                }

                public void onUserDotStatus(BaseResponseSingleData<GroupUserDotStatus> response) {
                    dotStatusLiveData.setValue(response.getData());
                }
            }, new ErrorCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            }));
    }

    /**
     * 加载课程详情
     */
    public void loadCourseBoard(long boardId) {
        // Fetches the board and the first course page of PAGE_SIZE items together; a good result
        // replaces all per-series state.
        disposables.add(ContentRepository.getInstance()
            .getCourseBoard(boardId, PAGE_SIZE)
            .subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    onBoardLoaded((Pair<GroupContentBoardVo, CourseResult>) o);
                }

                public void onBoardLoaded(Pair<GroupContentBoardVo, CourseResult> response) {
                    GroupContentBoardVo board = response.first;
                    CourseResult courseRet = response.second;
                    // A missing board or a reported error ends this handler by throwing, before
                    // any state is cleared or published here.
                    if (board == null || (courseRet.hasError() && courseRet.getError() != null)) {
                        throw courseRet.getError();
                    }

                    // boardVo is set before building, because buildContentItems reads its
                    // enable-cache flag for the info rows.
                    boardVo = board;
                    // Dedupe ids, unit beans and raw units of the previous course are dropped so
                    // they cannot mix into the new one.
                    loadedContentIds.clear();
                    groupUnits.clear();
                    contentUnits.clear();

                    courseVo = courseRet;
                    // The type must be resolved before resolveSeriesId and buildContentItems,
                    // which both read the field.
                    courseType = resolveCourseType(courseVo);
                    GroupContentLoadStatus status;
                    // Only EMPTY skips building; an ERROR type falls into the other branch, gets a
                    // list holding an error row, and the status reports success.
                    if (courseType == GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_EMPTY) {
                        status = GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_EMPTY;
                    } else {
                        // seriesId is set before building because buildContentItems may start
                        // queryContentUnits, whose response is dropped unless it matches this
                        // field.
                        seriesId = resolveSeriesId(courseRet);
                        // Keeps the course's unit objects themselves, not copies, so later
                        // reversals in loadProgramList change courseVo's lists too.
                        if (courseRet.getContentStruts() != null && !CollectionUtils.isEmpty(courseRet.getContentStruts().getUnitList())) {
                            contentUnits.addAll(courseRet.getContentStruts().getUnitList());
                        }

                        PageResult pageResult = buildContentItems(boardId, courseRet);
                        // Unit beans are taken from the built rows so later detail merges and
                        // download updates change the very objects inside the published result.
                        for (ExpandableGroupBean bean : pageResult.getItems()) {
                            if (bean instanceof ProgramListGroupBean) {
                                ProgramListGroupBean group = (ProgramListGroupBean)bean;
                                groupUnits.add(group);
                            }
                        }
                        contentLiveData.setValue(pageResult);
                        status = GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_SUCCESS;
                    }
                    // Published for both outcomes and after courseType is set, since updateBoard
                    // adds the course summary according to it.
                    updateBoard(boardVo);
                    courseTypeLiveData.setValue(courseType);
                    loadStatusLiveData.setValue(status);
                }
            }, new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    onBoardError((Throwable) o);
                }

                public void onBoardError(Throwable throwable) {
                    // Republishes the board held so far, null if none, which hides the header, and
                    // marks the tab as failed.
                    updateBoard(boardVo);
                    courseType = GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_ERROR;
                    courseTypeLiveData.setValue(courseType);
                    loadStatusLiveData.setValue(GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_ERROR);
                }
            }));
    }

    /**
     * 查询系列课内容
     */
    public void queryContentUnits(List<ContentUnitListVo> unitList) {
        List<ContentUnitListVo> filtered = filterDuplicateContent(unitList);
        if (CollectionUtils.isEmpty(filtered)) {
            return;
        }

        disposables.add(ContentRepository.getInstance()
            .queryContentUnitList(filtered, seriesId)
            .subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    onUnitsQueried((QueryContentUnitListDataVo) o);
                }

                public void onUnitsQueried(QueryContentUnitListDataVo data) {
                    // A response for a series other than the current one, which changed while the
                    // request was pending, is ignored.
                    if (seriesId != data.getSeriesId()) {
                        return;
                    }

                    // Returned items indexed by video id; for a repeated id the later entry wins.
                    LongSparseArray<ContentListItemVo> map = new LongSparseArray<>();
                    for (ContentListItemVo content : data.getContentList()) {
                        map.put(content.getVideoId(), content);
                        int unitId = content.getUnitId();
                        // The first name seen for a unit is kept; later items of that unit do not
                        // overwrite it.
                        if (!unitNames.containsKey(unitId)) {
                            unitNames.put(unitId, content.getUnitName());
                        }
                    }

                    // Ids that matched an item in the rows; only these go to the download service.
                    List<Long> filtered = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(groupUnits)) {
                        for (ProgramListGroupBean bean : groupUnits) {
                            List<GroupProgramListItemVo> list = bean.getPrograms();
                            for (GroupProgramListItemVo p : list) {
                                ContentListItemVo item = map.get(p.getVideoId());
                                if (item != null) {
                                    // The detail is merged into the placeholder item in place, so
                                    // the rows already published pick it up without a new list.
                                    ContentItemMerger.merge(p, item);
                                    p.setSeriesId(data.getSeriesId());
                                    filtered.add(p.getVideoId());
                                }
                            }
                        }
                    }
                    // Redraw signal for the merged items, sent even when nothing matched.
                    downloadRefreshLiveData.setValue(null);
                    notifyVideoIds(seriesId, filtered);
                }
            }, new ErrorCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    // Releases the ids this call claimed so a later query can request them again;
                    // filtered is the deduplicated unit list built before the request.
                    for (ContentUnitListVo unit : filtered) {
                        List<Long> contentList = unit.getContentIdList();
                        if (CollectionUtils.isEmpty(contentList)) {
                            continue;
                        }

                        for (Long contentId : contentList) {
                            loadedContentIds.remove(contentId);
                        }
                    }
                }
            }));
    }

    /**
     * 更新头部info
     */
    public void loadBoardInfo(long boardId) {
        // Refreshes only the header; course rows stay as they are.
        disposables.add(ContentRepository.getInstance()
            .getBoardInfo(boardId)
            .subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    onBoardInfo((BaseResponseSingleData<GroupContentBoardVo>) o);
                }

                public void onBoardInfo(BaseResponseSingleData<GroupContentBoardVo> response) {
                    GroupContentBoardVo board = response.getData();
                    boardVo = board;
                    // Adds the course summary to the new board; updateBoard runs the same step
                    // again before publishing.
                    updateBoardCourseItem();
                    updateBoard(board);
                }
            }, new ErrorCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    // On failure the header is published as null and so hidden, while boardVo
                    // keeps its last value.
                    updateBoard((GroupContentBoardVo)null);
                }
            }));
    }

    /**
     * 加载课程内容
     */
    public void loadCourseDetail(long boardId) {
        // Same flow as loadCourseBoard without fetching a board; the header keeps whatever boardVo
        // already holds.
        disposables.add(ContentRepository.getInstance()
            .getCourseDetail(boardId, PAGE_SIZE)
            .subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    onCourseDetail((CourseResult) o);
                }

                public void onCourseDetail(CourseResult data) {
                    // A reported error ends the handler by throwing, before any state is cleared.
                    if (data.hasError()) {
                        throw data.getError();
                    }
                    loadedContentIds.clear();
                    groupUnits.clear();
                    contentUnits.clear();

                    courseVo = data;
                    courseType = resolveCourseType(data);
                    GroupContentLoadStatus status;
                    if (courseType != GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_EMPTY) {
                        // Set before building so a detail query started by buildContentItems
                        // matches this series.
                        seriesId = resolveSeriesId(data);
                        if (data.getContentStruts() != null && !CollectionUtils.isEmpty(data.getContentStruts().getUnitList())) {
                            contentUnits.addAll(data.getContentStruts().getUnitList());
                        }
                        // Published before rows are built so the header's course summary follows
                        // the new type; with a null boardVo the header receives null.
                        updateBoard(boardVo);

                        PageResult pageResult = buildContentItems(boardId, data);
                        for (ExpandableGroupBean bean : pageResult.getItems()) {
                            if (bean instanceof ProgramListGroupBean) {
                                ProgramListGroupBean group = (ProgramListGroupBean)bean;
                                groupUnits.add(group);
                            }
                        }
                        contentLiveData.setValue(pageResult);
                        status = GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_SUCCESS;
                    } else {
                        status = GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_EMPTY;
                    }

                    courseTypeLiveData.setValue(courseType);
                    loadStatusLiveData.setValue(status);
                }
            }, new ErrorCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    courseType = GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_ERROR;
                    courseTypeLiveData.setValue(courseType);
                    loadStatusLiveData.setValue(GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_ERROR);
                }
            }));
    }

    /**
     * Turns a course result into list rows according to courseType, which the caller must have
     * resolved from the same data. count is the number of paged items taken and hasMore whether
     * the server holds more; the types that do not page (PROGRAM_PROGRAMME, EMPTY, ERROR) keep
     * count 1 and hasMore false.
     */
    @NonNull
    private PageResult buildContentItems(long courseId, CourseResult data) {

        PageResult pageResult = new PageResult();

        List<ExpandableGroupBean> items = new ArrayList<>();

        // No data at all: a single empty row, count 0, no more pages.
        if (data  == null){
            EmptyBean empty = new EmptyBean();
            empty.setCourseId(courseId);
            items.add(empty);
            pageResult.setItems(items);
            pageResult.setHasMore(false);
            pageResult.setCount(0);
            return pageResult;
        }

        int currentCount = 1;
        boolean hasMore = false;
        switch (courseType) {
            case GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAM: {
                GroupProgramListVo program = data.getProgramList();
                if (program == null || CollectionUtils.isEmpty(program.getItems())) {
                    EmptyBean empty = new EmptyBean();
                    empty.setCourseId(courseId);
                    items.add(empty);
                } else {
                    // e.g. videoCount 45 with 20 items gives hasMore true and count 20.
                    hasMore = program.getVideoCount() > program.getItems().size();
                    currentCount = program.getItems().size();
                    // The info row comes first, marked as not the latest-update header, followed
                    // by one rich-style row per program.
                    GroupInfoBean groupInfoBean = new GroupInfoBean();
                    groupInfoBean.setCourseId(courseId);
                    groupInfoBean.setLatest(false);
                    groupInfoBean.setVideoCount(program.getVideoCount());
                    GroupContentBoardVo board = boardVo;
                    groupInfoBean.setEnableCache(board == null ? DEFAULT_ENABLE_CACHE : board.getEnableCache());
                    items.add(groupInfoBean);
                    for (GroupProgramListItemVo p : program.getItems()) {
                        p.setRichStyle(true);
                        ProgramItemBean firstItem = new ProgramItemBean();
                        firstItem.setProgram(p);
                        firstItem.setCourseId(courseId);
                        items.add(firstItem);
                    }
                }
                break;
            }
            case GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAMME: {
                // The programme list is non-null here, because resolveCourseType only yields
                // ALL_PROGRAMME when programmeResult and its data list exist.
                for (GroupProgramItemVo programme : data.getProgrammeResult().getData()) {
                    SingleSeriesBean seriesBean = new SingleSeriesBean();
                    seriesBean.setProgramItem(programme);
                    items.add(seriesBean);
                }
                hasMore = data.getProgrammeResult().getTotal() > data.getProgrammeResult().getData().size();
                currentCount = data.getProgrammeResult().getData().size();
                break;
            }
            case GROUP_CONTENT_COURSE_TYPE_PROGRAM_PROGRAMME: {
                // The first programme supplies the series id and video count for the rows below.
                GroupProgramItemVo headerVo = data.getProgrammeResult().getData().get(0);
                // 节目推荐
                RecommendBean recommendBean = new RecommendBean();
                List<GroupProgramItemVo> programs = data.getProgrammeResult().getData();

                // e.g. 14 programmes: the row gets the first 10 and is marked as having more; 10
                // or fewer go in whole. subList is a view backed by the result's list.
                if (programs != null && programs.size() > PREVIEW_ITEM_COUNT) {
                    recommendBean.setPrograms(programs.subList(0, PREVIEW_ITEM_COUNT));
                    recommendBean.setHasMore(true);
                } else {
                    recommendBean.setPrograms(programs);
                    recommendBean.setHasMore(false);
                }
                recommendBean.setCourseId(courseId);
                recommendBean.setSeriesId(headerVo != null ? headerVo.getSeriesId() : 0L);
                items.add(recommendBean);

                // Display mode 1 adds only a spacer and leaves units to loadSeriesContent; any
                // other value builds unit rows from the course's own unit structure.
                if (data.getDisplayMode() != 1) {
                    GroupInfoBean groupInfoBean = new GroupInfoBean();
                    groupInfoBean.setVideoCount(headerVo != null ? headerVo.getVideoCount() : 0);
                    groupInfoBean.setCourseId(courseId);
                    groupInfoBean.setLatest(true); // 新节目
                    groupInfoBean.setSeriesId(headerVo != null ? headerVo.getSeriesId() : 0L);
                    GroupContentBoardVo board = boardVo;
                    groupInfoBean.setEnableCache(board == null ? DEFAULT_ENABLE_CACHE : board.getEnableCache());
                    items.add(groupInfoBean);
                    ContentListStrutsVo contentStruts = data.getContentStruts();
                    if (contentStruts != null && !CollectionUtils.isEmpty(contentStruts.getUnitList())) {

                        int videoTotalCount = 0;
                        boolean firstUnit = true;
                        for (ContentUnitListVo unit : contentStruts.getUnitList()) {
                            // Units without ids get no row and add nothing to the count.
                            if (CollectionUtils.isEmpty(unit.getContentIdList())) {
                                continue;
                            }
                            videoTotalCount += unit.getContentIdList().size();
                            // Indexes match ids by position; when the index list is missing or
                            // shorter, the item keeps its default index.
                            List<Integer> indexList = unit.getContentIndex();

                            List<GroupProgramListItemVo> unitList = new ArrayList<>();
                            for (int i = 0; i < unit.getContentIdList().size(); i++) {
                                GroupProgramListItemVo item = new GroupProgramListItemVo();
                                item.setVideoId(unit.getContentIdList().get(i));
                                if (indexList != null && i < indexList.size()) {
                                    item.setIndex(indexList.get(i));
                                }
                                item.setRichStyle(contentStruts.isRichStyle());
                                item.setUnitId(unit.getUnitId());
                                unitList.add(item);
                            }

                            ProgramListGroupBean group;
                            // Unit id 0 becomes FirstProgramUnitBean, whose firstUnit flag is true
                            // only when it is the first non-empty unit; other ids become
                            // ProgramUnitBean.
                            if (unit.getUnitId() == 0) {
                                group = new FirstProgramUnitBean();
                                ((FirstProgramUnitBean) group).setFirstUnit(firstUnit);
                            } else {
                                group = new ProgramUnitBean();
                            }
                            group.setPrograms(unitList);
                            group.setUnitId(unit.getUnitId());
                            items.add(group);
                            firstUnit = false;
                        }

                        // The header shows the sum of unit ids, e.g. units of 8 and 15 ids give
                        // 23, in place of the programme's count; details are then requested for
                        // the first 20 ids only.
                        groupInfoBean.setVideoCount(videoTotalCount);

                        // 查询单元内容
                        queryContentUnits(truncateUnits(contentStruts.getUnitList()));
                    } else if (data.isFailed()) {
                        // No unit structure: a failed fetch adds an error row, otherwise an empty
                        // row, and the header count is 0 in both cases.
                        groupInfoBean.setVideoCount(0);
                        ErrorStatusBean errorStatusBean = new ErrorStatusBean();
                        errorStatusBean.setStatus((GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_ERROR));
                        items.add(errorStatusBean);
                    } else {
                        groupInfoBean.setVideoCount(0);
                        ErrorStatusBean errorStatusBean = new ErrorStatusBean();
                        errorStatusBean.setStatus((GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_EMPTY));
                        items.add(errorStatusBean);
                    }
                } else {
                    // The spacer carries the list index saved by switchViewMode.
                    SpacerBean spacerBean = new SpacerBean();
                    spacerBean.setListIndex(listIndex);
                    items.add(spacerBean);
                }
                break;
            }
            case GROUP_CONTENT_COURSE_TYPE_EMPTY: {
                // An empty course shows only an empty-status row.
                ErrorStatusBean errorStatusBean = new ErrorStatusBean();
                errorStatusBean.setStatus((GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_EMPTY));
                items.add(errorStatusBean);
                break;
            }
            case GROUP_CONTENT_COURSE_TYPE_ERROR: {
                // A failed course shows only an error-status row.
                ErrorStatusBean errorStatusBean = new ErrorStatusBean();
                errorStatusBean.setStatus((GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_ERROR));
                items.add(errorStatusBean);
                break;
            }
        }

        pageResult.setHasMore(hasMore);
        pageResult.setCount(currentCount);
        pageResult.setItems(items);
        return pageResult;
    }

    /**
     * 加载更多内容
     */
    public void loadMoreContent(long courseId, int offset) {
        // Appends the page at offset for the two paging types; every other type makes no request.
        switch (courseType) {
            case GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAM: {
                // Program pages use the current loadDirection so they continue the order the list
                // was first loaded in.
                disposables.add(ContentRepository.getInstance()
                    .getProgramList(courseId, offset, PAGE_SIZE, loadDirection)
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onProgramList((GroupProgramListVo) o);
                        }

                        public void onProgramList(GroupProgramListVo data) {
                            // count becomes offset plus the page size, e.g. offset 20, 20 items
                            // and videoCount 45 give 40 and hasMore true; an empty page keeps
                            // count at offset and ends paging.
                            int currentCount = offset;
                            List<ExpandableGroupBean> items = new ArrayList<>();
                            boolean hasMore = false;
                            if (data == null || CollectionUtils.isEmpty(data.getItems())) {

                            } else {
                                for (GroupProgramListItemVo v : data.getItems()) {
                                    ProgramItemBean firstItem = new ProgramItemBean();
                                    v.setRichStyle(true);
                                    firstItem.setProgram(v);
                                    firstItem.setCourseId(courseId);
                                    items.add(firstItem);
                                }
                                currentCount += data.getItems().size();
                                if (data.getVideoCount() > currentCount) {
                                    hasMore = true;
                                }
                            }
                            PageResult result = new PageResult();
                            result.setItems(items);
                            result.setHasMore(hasMore);
                            result.setCount(currentCount);

                            moreContentLiveData.setValue(result);
                        }
                    }, new ErrorCallback() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // Failure only sets the more-load status; no rows are published.
                            moreLoadStatusLiveData.setValue(GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_ERROR);
                        }
                    }));
                break;
            }
            case GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAMME: {
                disposables.add(ContentRepository.getInstance()
                    .getProgrammeList(courseId, offset, PAGE_SIZE)
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onProgrammeList((GroupProgramVo) o);
                        }

                        public void onProgrammeList(GroupProgramVo data) {
                            // Same counting against the programme total, e.g. offset 20, 5 items
                            // and total 25 give 25 and hasMore false.
                            int currentCount = offset;
                            List<ExpandableGroupBean> items = new ArrayList<>();
                            boolean hasMore = false;
                            if (data == null || CollectionUtils.isEmpty(data.getData())) {
                            } else {
                                for (GroupProgramItemVo v : data.getData()) {
                                    SingleSeriesBean seriesBean = new SingleSeriesBean();
                                    seriesBean.setProgramItem(v);
                                    items.add(seriesBean);
                                }
                                currentCount += data.getData().size();
                                if (data.getTotal() > currentCount) {
                                    hasMore = true;
                                }
                            }

                            PageResult result = new PageResult();
                            result.setItems(items);
                            result.setHasMore(hasMore);
                            result.setCount(currentCount);

                            moreContentLiveData.setValue(result);
                        }
                    }, new ErrorCallback() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            moreLoadStatusLiveData.setValue(GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_ERROR);
                        }
                    }));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Flips the sort order of the rows the caller passes in; that list is cleared and refilled in
     * place.
     */
    public void loadProgramList(long seriesId, final List<ExpandableGroupBean> programs) {
        // No rows: nothing happens and the direction stays as it is.
        if (CollectionUtils.isEmpty(programs)) {
            return;
        }
        // The direction flips on every call with rows, even for course types that neither case
        // below handles.
        if (loadDirection == 1) {
            loadDirection = 0;
        } else {
            loadDirection = 1;
        }
        switch (courseType) {
            case GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAM: {
                // 过滤status
                ExpandableGroupBean lastBean = programs.get(programs.size() - 1);
                // A trailing status row, such as loading or error, is dropped before the header is
                // looked for.
                if (lastBean instanceof SeriesStatusBean) {
                    programs.remove(lastBean);
                }

                // Only a GroupInfoBean at the head is kept; otherwise a new one is made with
                // boardVo's enable-cache flag.
                ExpandableGroupBean bean = programs.get(0);
                GroupInfoBean groupInfoBean = null;
                if (bean instanceof GroupInfoBean) {
                    groupInfoBean = (GroupInfoBean)bean;
                }

                programs.clear();
                if (groupInfoBean == null) {
                    groupInfoBean = new GroupInfoBean();
                    groupInfoBean.setCourseId(seriesId);
                    GroupContentBoardVo board = boardVo;
                    groupInfoBean.setEnableCache(board == null ? DEFAULT_ENABLE_CACHE : board.getEnableCache());
                }
                // Direction 0 is shown as ascending.
                groupInfoBean.setAscending(loadDirection == 0);
                programs.add(groupInfoBean);

                // Until the new first page arrives, the caller's list holds just the header and a
                // loading row.
                SeriesStatusBean status = new SeriesStatusBean();
                status.setStatus(GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_LOADING);
                programs.add(status);

                // Redraw signal so the shortened list shows.
                downloadRefreshLiveData.setValue(null);
                // Requests offset 0 in the new direction; the response replaces the rows rather
                // than appending to them.
                disposables.add(ContentRepository.getInstance()
                    .getProgramList(seriesId, 0, PAGE_SIZE, loadDirection)
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onProgramList((GroupProgramListVo) o);
                        }

                        public void onProgramList(GroupProgramListVo data) {
                            List<ExpandableGroupBean> items = new ArrayList<>();
                            // The header is read from the caller's list when the response arrives,
                            // so that list must still start with it.
                            items.add(programs.get(0));

                            boolean hasMore = false;
                            int currentCount = 0;
                            if (data == null || CollectionUtils.isEmpty(data.getItems())) {

                            } else {
                                for (GroupProgramListItemVo v : data.getItems()) {
                                    ProgramItemBean firstItem = new ProgramItemBean();
                                    v.setRichStyle(true);
                                    firstItem.setProgram(v);
                                    firstItem.setCourseId(seriesId);
                                    items.add(firstItem);
                                }
                                // count is the page size, e.g. 20 items with videoCount 45 give
                                // count 20 and hasMore true.
                                currentCount = data.getItems().size();
                                if (data.getVideoCount() > currentCount) {
                                    hasMore = true;
                                }
                            }

                            PageResult result = new PageResult();
                            result.setItems(items);
                            result.setHasMore(hasMore);
                            result.setCount(currentCount);

                            seriesContentLiveData.setValue(result);
                        }
                    }, new ErrorCallback() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // Failure goes to the more-load status; the caller's list keeps the
                            // header and the loading row.
                            moreLoadStatusLiveData.setValue(GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_ERROR);
                        }
                    }));
                break;
            }
            case GROUP_CONTENT_COURSE_TYPE_PROGRAM_PROGRAMME: {
                // Reorders locally without a request for the unit rows: the recommend row and
                // header are kept, then the units and their items are reversed in place.
                RecommendBean recommendBean = null;
                GroupInfoBean groupInfoBean = null;
                for (ExpandableGroupBean bean : programs) {
                    if (bean instanceof GroupInfoBean) {
                        groupInfoBean = (GroupInfoBean)bean;
                    } else if (bean instanceof RecommendBean) {
                        recommendBean = (RecommendBean)bean;
                    }
                }
                programs.clear();
                List<ExpandableGroupBean> items = new ArrayList<>();
                if (recommendBean != null) {
                    items.add(recommendBean);
                }
                // A new header gets the recommend row's series id, or 0 without one.
                if (groupInfoBean == null) {
                    groupInfoBean = new GroupInfoBean();
                    groupInfoBean.setCourseId(seriesId);
                    groupInfoBean.setSeriesId(recommendBean != null ? recommendBean.getSeriesId() : 0L);
                    GroupContentBoardVo board = boardVo;
                    groupInfoBean.setEnableCache(board == null ? DEFAULT_ENABLE_CACHE : board.getEnableCache());
                }
                groupInfoBean.setAscending(loadDirection == 0);
                items.add(groupInfoBean);

                if (!CollectionUtils.isEmpty(groupUnits)) {
                    // Reverses unit order and each unit's items, e.g. units A[1,2] and B[3] become
                    // B[3] and A[2,1].
                    Collections.reverse(groupUnits);
                    for (ProgramListGroupBean unit : groupUnits) {
                        List<GroupProgramListItemVo> list = unit.getPrograms();
                        if (!CollectionUtils.isEmpty(list)) {
                            Collections.reverse(list);
                        }
                    }
                }

                if (!CollectionUtils.isEmpty(contentUnits)) {
                    // The raw id lists get the same reversal, so the next detail query covers the
                    // first 20 ids of the new order; ids fetched before are skipped by the dedupe
                    // set. These are the unit objects held in courseVo or taken from the series
                    // response, so those lists are reversed too.
                    Collections.reverse(contentUnits);
                    for (ContentUnitListVo unit : contentUnits) {
                        List<Long> idList = unit.getContentIdList();
                        if (!CollectionUtils.isEmpty(idList)) {
                            Collections.reverse(idList);
                        }
                    }
                    queryContentUnits(truncateUnits(contentUnits));
                }

                // Only the first FirstProgramUnitBean found follows the header's order flag.
                for (ProgramListGroupBean unit : groupUnits) {
                    if (unit instanceof FirstProgramUnitBean) {
                        ((FirstProgramUnitBean)unit).setAscending(groupInfoBean.isAscending());
                        break;
                    }
                }
                items.addAll(groupUnits);

                PageResult pageResult = new PageResult();
                pageResult.setItems(items);
                // Unit rows do not page, so hasMore is false and count 0.
                pageResult.setHasMore(false);
                pageResult.setCount(0);
                seriesContentLiveData.setValue(pageResult);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 状态重置
     */
    public void reset() {
        // Pending requests are cancelled first so no late callback writes into the cleared state;
        // viewMode and the LiveValues keep their values, and resetViewMode restores the mode
        // separately.
        disposables.clear();
        scrollDisposables.clear();
        courseVo = null;
        boardVo = null;
        // 0 here and -1 at start both count as no series in notifyVideoIds.
        seriesId = 0;
        loadedContentIds.clear();
        groupUnits.clear();
        contentUnits.clear();
        unitNames.clear();
        loadDirection = 1;
        courseType = GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_EMPTY;
        listIndex = INITIAL_INDEX;
    }

    /**
     * 恢复默认模式
     */
    public void resetViewMode() {
        // Only the field changes; nothing is rebuilt or published.
        viewMode = GroupContentMode.MODE_SCROLL;
    }

    /**
     * 切换展示模式
     */
    public void switchViewMode(long courseId, int index) {
        // Works from the last loaded course; before one is loaded the call only logs.
        CourseResult courseRet = courseVo;
        if (courseRet == null) {
            Logger3.i("GroupContentViewModel", "courseVo is null");
            return;
        }

        // Saved for the spacer row that scroll-mode lists show.
        listIndex = index;

        // Scroll to list cancels pending series loads and sets display mode 2; list to scroll
        // drops the unit structure and sets mode 1, so the rows get a spacer and units are loaded
        // again below.
        if (viewMode == GroupContentMode.MODE_SCROLL) {
            viewMode = GroupContentMode.MODE_LIST;
            scrollDisposables.clear();
            courseRet.setDisplayMode(2);
        } else {
            viewMode = GroupContentMode.MODE_SCROLL;
            courseRet.setContentStruts(null);
            courseRet.setDisplayMode(1);
        }

        // Per-series state is dropped because the rows are rebuilt from scratch.
        loadedContentIds.clear();
        groupUnits.clear();
        contentUnits.clear();

        // Type before series id: resolveCourseType reads the new viewMode, and resolveSeriesId
        // reads the new type.
        courseType = resolveCourseType(courseVo);
        seriesId = resolveSeriesId(courseRet);

        // Rebuilt from the held result without a request.
        PageResult pageResult = buildContentItems(courseId, courseRet);

        courseTypeLiveData.setValue(courseType);
        contentLiveData.setValue(pageResult);
        viewModeLiveData.setValue(viewMode);

        // Mode 1 is set only when going back to scroll mode, and the units then come from
        // loadSeriesContent.
        if (courseRet.getDisplayMode() == 1) {
            loadSeriesContent(seriesId);
        }
    }

    /**
     * Missing programme data gives ERROR. A total of 0 gives EMPTY, or ERROR when there is also no
     * program list and the result has an error. Any other total gives PROGRAM_PROGRAMME in scroll
     * mode and ALL_PROGRAMME in list mode.
     */
    private GroupContentCourseType resolveCourseType(CourseResult seriesVo) {
        if (seriesVo != null && seriesVo.getProgrammeResult() != null && seriesVo.getProgrammeResult().getData() != null) {
            if (seriesVo.getProgrammeResult().getTotal() == 0) {
                if (seriesVo.getProgramList() == null || CollectionUtils.isEmpty(seriesVo.getProgramList().getItems())) {
                    if (seriesVo.hasError()) {
                        return GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_ERROR;
                    } else {
                        return GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_EMPTY;
                    }
                }
                return GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_EMPTY;
            } else {
                if (viewMode == GroupContentMode.MODE_SCROLL) {
                    // 滚动模式是有预览
                    return GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_PROGRAM_PROGRAMME;
                } else {
                    // 列表模式是无预览
                    return GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAMME;
                }
            }
        }
        return GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_ERROR;
    }

    /**
     * Reads the courseType field, not the data: only PROGRAM_PROGRAMME with a non-null first
     * programme yields that programme's series id, and every other case gives -1.
     */
    private long resolveSeriesId(CourseResult data) {
        if (courseType == GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_PROGRAM_PROGRAMME) {
            if (data.getProgrammeResult() != null && !CollectionUtils.isEmpty(data.getProgrammeResult().getData())) {
                if (data.getProgrammeResult().getData().get(0) != null) {
                    return data.getProgrammeResult().getData().get(0).getSeriesId();
                }
            }
        } else {
            return -1L;
        }
        return -1L;
    }

    /**
     * For displayable types, attaches a course summary to the board, creating an empty board when
     * none is held; the total is the programme total, or 0 without course data. EMPTY and ERROR
     * leave the board unchanged, including any earlier summary.
     */
    private void updateBoardCourseItem() {
        if (isDisplayableCourseType(courseType)) {
            if (boardVo == null) {
                boardVo = new GroupContentBoardVo();
            }
            GroupContentBoardVo.BoardCourseItem item = new GroupContentBoardVo.BoardCourseItem();
            item.setAllProgramme(courseType == GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAMME);
            if (courseVo != null && courseVo.getProgrammeResult() != null) {
                item.setTotal(courseVo.getProgrammeResult().getTotal());
            } else {
                item.setTotal(0);
            }
            boardVo.setBoardCourseItem(item);
        }
    }

    /**
     * Removes already requested ids from each unit's own id list and records the rest, then drops
     * units left without ids, changing the list passed in and returning that same list. Loops run
     * over copies so removal is allowed. e.g. with {1,2} recorded, units [2,3] and [1] become [3],
     * and the set becomes {1,2,3}.
     */
    private List<ContentUnitListVo> filterDuplicateContent(List<ContentUnitListVo> units) {
        if (!CollectionUtils.isEmpty(units)) {
            List<ContentUnitListVo> unitListCopy = new ArrayList<>(units);
            for (ContentUnitListVo unit : unitListCopy) {
                List<Long> ids = unit.getContentIdList();
                if (!CollectionUtils.isEmpty(ids)) {
                    List<Long> copy = new ArrayList<>(ids);
                    for (Long id : copy) {
                        if (loadedContentIds.contains(id)) {
                            // id is a Long, so this calls remove(Object) and takes out the first
                            // equal entry, not the entry at an index.
                            ids.remove(id);
                        } else {
                            loadedContentIds.add(id);
                        }
                    }
                    if (ids.size() == 0) {
                        units.remove(unit);
                    }
                } else {
                    units.remove(unit);
                }
            }
        }
        return units;
    }

    /**
     * Copies ids in order into new unit objects until 20 ids are taken, skipping null or empty
     * units, and leaves the input untouched. e.g. sizes 8 and 15 give 8 and the first 12 of the
     * second; sizes 8, 12 and 5 give 8 and 12 and stop.
     */
    private List<ContentUnitListVo> truncateUnits(List<ContentUnitListVo> units) {
        int videoTotalCount = 0;
        List<ContentUnitListVo> unitList = new ArrayList<>();
        if (units != null && !CollectionUtils.isEmpty(units)) {
            for (ContentUnitListVo unit : units) {
                if (unit == null || CollectionUtils.isEmpty(unit.getContentIdList())) {
                    continue;
                }
                ContentUnitListVo unitVo = new ContentUnitListVo();
                unitVo.setUnitId(unit.getUnitId());
                List<Long> unitList2 = new ArrayList<>();
                // Ids taken before this unit plus all of this unit's ids.
                int totalCount = unit.getContentIdList().size() + videoTotalCount;
                if (totalCount > PAGE_SIZE) {
                    // Takes only what is left of the 20, e.g. 20 minus 8 taken gives 12.
                    for (int i = 0; i < PAGE_SIZE - videoTotalCount; i++) {
                        unitList2.add(unit.getContentIdList().get(i));
                    }
                } else {
                    unitList2.addAll(unit.getContentIdList());
                }
                unitVo.setContentIdList(unitList2);
                unitList.add(unitVo);
                // Stops once 20 is reached, including exactly 20.
                if (totalCount >= PAGE_SIZE) {
                    break;
                }
                videoTotalCount += unit.getContentIdList().size();
            }
        }
        return unitList;
    }

    /**
     * Null until a detail response has named that unit; the long is narrowed to int to match the
     * map's keys.
     */
    public String getUnitName(long unitId) {
        return unitNames.get((int)unitId);
    }

    public void updateReverseStatus(final long courseId, final boolean reverse) {
        // Saves the order preference on the server; the toast text follows the requested flag.
        disposables.add(ContentRepository.getInstance()
            .setReverseStatus(courseId, reverse)
            .subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    onReverseUpdated((Boolean) o);
                }

                public void onReverseUpdated(Boolean data) {
                    // Publishes the value the server returned.
                    reverseStatusLiveData.setValue(data);
                    int resId;
                    if (reverse) {
                        resId = R.string.cc_group_content_cancel_reverse_success;
                    } else {
                        resId = R.string.cc_group_content_reverse_success;
                    }
                    ToastUtils.showToast(AppContextHolder.getInstance().getContext(), resId);
                }
            }, new ErrorCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    // Three known error codes get their own message; any other failure shows the
                    // failure text for the requested direction, and the reverse status is set to
                    // false in every failure.
                    int resId = 0;
                    if (errorCode == ERROR_CODE_PROGRAM_DELETE) {
                        resId = R.string.cc_group_content_program_delete;
                    } else if (errorCode == ERROR_CODE_START_REFRESH) {
                        resId = R.string.cc_group_content_program_start_refresh;
                    } else if (errorCode == ERROR_CODE_FINISH_REFRESH) {
                        resId = R.string.cc_group_content_program_finish_refresh;
                    } else if (reverse) {
                        resId = R.string.cc_group_content_cancel_reverse_fail;
                    } else {
                        resId = R.string.cc_group_content_reverse_fail;
                    }
                    if (resId > 0) {
                        ToastUtils.showToast(AppContextHolder.getInstance().getContext(), resId);
                    }
                    reverseStatusLiveData.setValue(false);
                }
            }));
    }

    /**
     * Adds the course summary first, then publishes the argument, not the field: when boardVo was
     * null, the board created by updateBoardCourseItem stays only in the field and the header
     * receives null. Header visibility follows the argument.
     */
    private void updateBoard(GroupContentBoardVo boardVo) {
        updateBoardCourseItem();
        boardLiveData.setValue(boardVo);
        headerVisibleLiveData.setValue(boardVo != null);
    }

    public void loadSeriesContent(long seriesId) {
        // List mode shows no unit rows, so nothing is loaded.
        if (viewMode == GroupContentMode.MODE_LIST) {
            // 切换到了列表模式也不需要加载
            return;
        }

        // Cancels an older series load so its response cannot overwrite this one.
        scrollDisposables.clear();

        // Clears the dedupe set and names so the new series queries all its ids again.
        loadedContentIds.clear();
        unitNames.clear();

        contentUnits.clear();
        groupUnits.clear();

        // Units of a freshly loaded series start in the default order.
        loadDirection = 1;
        // Set before the request so detail responses for this series pass the check in
        // queryContentUnits.
        this.seriesId = seriesId;
        scrollDisposables.add(ContentRepository.getInstance().getSeriesContent(seriesId).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onSeriesContent((ContentListStrutsVo) o);
            }

            public void onSeriesContent(ContentListStrutsVo data) {
                // Builds unit rows the same way buildContentItems does when display mode is not 1.
                List<ProgramListGroupBean> seriesBeans = new ArrayList<>();
                int items = 0;
                if (data == null || CollectionUtils.isEmpty(data.getUnitList())) {
                } else {
                    int totalCount = 0;
                    boolean firstUnit = true;
                    for (ContentUnitListVo unit : data.getUnitList()) {
                        if (CollectionUtils.isEmpty(unit.getContentIdList())) {
                            continue;
                        }
                        totalCount += unit.getContentIdList().size();
                        List<Integer> indexList = unit.getContentIndex();

                        List<GroupProgramListItemVo> unitList = new ArrayList<>();
                        for (int i = 0; i < unit.getContentIdList().size(); i++) {
                            GroupProgramListItemVo item = new GroupProgramListItemVo();
                            item.setVideoId(unit.getContentIdList().get(i));
                            if (indexList != null && i < indexList.size()) {
                                item.setIndex(indexList.get(i));
                            }
                            item.setRichStyle(data.isRichStyle());
                            item.setUnitId(unit.getUnitId());
                            unitList.add(item);
                        }

                        ProgramListGroupBean group;
                        if (unit.getUnitId() == 0) {
                            // Unit id 0 becomes FirstProgramUnitBean, flagged first only when it
                            // is the first non-empty unit.
                            group = new FirstProgramUnitBean();
                            ((FirstProgramUnitBean) group).setFirstUnit(firstUnit);
                        } else {
                            group = new ProgramUnitBean();
                        }
                        group.setPrograms(unitList);
                        group.setUnitId(unit.getUnitId());
                        seriesBeans.add(group);
                        firstUnit = false;
                    }

                    // contentUnits keeps every unit, empty ones too, while only non-empty units
                    // get a row.
                    contentUnits.addAll(data.getUnitList());
                    groupUnits.addAll(seriesBeans);
                    // Details are requested for the first 20 ids only.
                    queryContentUnits(truncateUnits(data.getUnitList()));
                    // The count is the total of ids across non-empty units, e.g. 8 and 15 give 23.
                    items = totalCount;
                }
                RecommendPageResult pageResult = new RecommendPageResult();
                pageResult.setCount(items);
                // seriesId here is the method argument, which shadows the field.
                pageResult.setSeriesId(seriesId);
                pageResult.setPrograms(seriesBeans);
                programmeListLiveData.setValue(pageResult);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                int resId = 0;
                // Both not-found codes show the same message; other codes show no toast, but an
                // error result is still published.
                if (errorCode == nullTipCode) {
                    resId = R.string.cc_group_programme_null_tip;
                } else if (errorCode == ERROR_CODE_NULL_TIP) {
                    resId = R.string.cc_group_programme_null_tip;
                } else if (errorCode == ERROR_CODE_PROGRAM_DELETED) {
                    resId = R.string.cc_group_programme_delete;
                }
                if (resId > 0) {
                    ToastUtils.showToast(AppContextHolder.getInstance().getContext(), resId);
                }
                RecommendPageResult pageResult = new RecommendPageResult();
                pageResult.setSeriesId(seriesId);
                pageResult.setError(true);
                programmeListLiveData.setValue(pageResult);
            }
        }));
    }

    public void notifyContentVisible() {
        // Collects the id of every item in the shown units, whether or not its details have
        // arrived.
        List<Long> videoIds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(groupUnits)) {
            for (ProgramListGroupBean unit : groupUnits) {
                List<GroupProgramListItemVo> programs = unit.getPrograms();
                for (GroupProgramListItemVo program : programs) {
                    videoIds.add(program.getVideoId());
                }
            }
        }
        notifyVideoIds(seriesId, videoIds);
    }

    private void notifyVideoIds(long seriesId, List<Long> videoIds) {
        // No-op for an unset series (0 or below), for no ids, and when no DownloadService is
        // registered.
        if (seriesId <= 0 || CollectionUtils.isEmpty(videoIds)) {
            return;
        }
        DownloadService downloadService = ServiceLocator2.getInstance().getService(DownloadService.class);
        if (downloadService != null) {
            downloadService.setSeriesVideoIds(seriesId, videoIds);
        }
    }

    public void onDownloadStatusChanged(ContentRefreshEvent event) {
        // Events for another series, or before any units exist, are ignored.
        if (this.seriesId != event.getSeriesId()) {
            return;
        }

        if (CollectionUtils.isEmpty(groupUnits)) {
            return;
        }

        List<DownloadItem> items = event.getItems();
        // Event items indexed by video id; a repeated id keeps the later entry.
        LongSparseArray<DownloadItem> map = new LongSparseArray<>();
        for (DownloadItem item : items) {
            map.put(item.getVideoId(), item);
        }
        for (ProgramListGroupBean unit : groupUnits) {
            List<GroupProgramListItemVo> unitList = unit.getPrograms();
            for (GroupProgramListItemVo info : unitList) {
                // The boxed id is unboxed for the sparse-array lookup.
                Long videoId = info.getVideoId();
                if (map.indexOfKey(videoId) >= 0) {
                    DownloadItem item = map.get(videoId);
                    info.setDownloadStatus(item.getDownloadStatus());
                }
            }
        }
        // Redraw signal after the statuses were written in place.
        downloadRefreshLiveData.setValue(null);
    }

    /**
     * 系列课内容
     */
    public LiveValue<PageResult> getContentLiveData() {
        return contentLiveData;
    }

    /**
     * 加载状态
     */
    public LiveValue<GroupContentLoadStatus> getLoadStatusLiveData() {
        return loadStatusLiveData;
    }

    /**
     * 加载更多内容
     */
    public LiveValue<PageResult> getMoreContentLiveData() {
        return moreContentLiveData;
    }

    /**
     * 加载更多状态
     */
    public LiveValue<GroupContentLoadStatus> getMoreLoadStatusLiveData() {
        return moreLoadStatusLiveData;
    }

    /**
     * 头部
     */
    public LiveValue<GroupContentBoardVo> getBoardLiveData() {
        return boardLiveData;
    }

    /**
     * 用户圆点状态
     */
    public LiveValue<GroupUserDotStatus> getDotStatusLiveData() {
        return dotStatusLiveData;
    }

    public LiveValue<GroupContentCourseType> getCourseTypeLiveData() {
        return courseTypeLiveData;
    }

    public LiveValue<Set<Long>> getDownloadRefreshLiveData() {
        return downloadRefreshLiveData;
    }

    public LiveValue<PageResult> getSeriesContentLiveData() {
        return seriesContentLiveData;
    }

    public LiveValue<Boolean> getReverseStatusLiveData() {
        return reverseStatusLiveData;
    }

    public LiveValue<RecommendPageResult> getProgrammeListLiveData() {
        return programmeListLiveData;
    }

    public LiveValue<GroupContentMode> getViewModeLiveData() {
        return viewModeLiveData;
    }

    /**
     * Whether the header has a board to show.
     */
    public LiveValue<Boolean> getHeaderVisibleData() {
        return headerVisibleLiveData;
    }

    /**
     * The group's series count, 0 before the courses are loaded.
     */
    public int getRecommendTotal() {
        CourseResult course = courseVo;
        return course == null || course.getProgrammeResult() == null ? 0 : course.getProgrammeResult().getTotal();
    }

    /**
     * A series opened in the series row: when it is the one shown, its videos are handed to the
     * download service so their states come back.
     */
    public void setSeriesExpanded(long seriesId, boolean isActive) {
        if (isActive && seriesId == this.seriesId) {
            notifyContentVisible();
        }
    }

    /**
     * Every type except ERROR and EMPTY.
     */
    private boolean isDisplayableCourseType(GroupContentCourseType courseType) {
        return courseType != GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_ERROR && courseType != GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_EMPTY;
    }

    /**
     * The board's flag, or DEFAULT_ENABLE_CACHE (1) while no board is held.
     */
    public int getEnableCache() {
        GroupContentBoardVo board = boardVo;
        return board == null ? DEFAULT_ENABLE_CACHE : board.getEnableCache();
    }

    @Override
    public void onCleared() {
        // Cancels both request groups so no callback changes state after the view model is
        // cleared.
        super.onCleared();
        if (disposables != null) {
            disposables.clear();
        }

        if (scrollDisposables != null) {
            scrollDisposables.clear();
        }

        ContentRepository.clearAll();
    }

    /**
     * Set by resolveCourseType after each load, or to ERROR when a load fails; the row layout in
     * buildContentItems and the paging in loadMoreContent and loadProgramList depend on it.
     */
    public enum GroupContentCourseType {
        /**
         * 全部节目
         */
        GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAM,
        /**
         * 全部节目集
         */
        GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAMME,
        /**
         * 节目集+最新更新
         */
        GROUP_CONTENT_COURSE_TYPE_PROGRAM_PROGRAMME,
        /**
         * 内容为空
         */
        GROUP_CONTENT_COURSE_TYPE_EMPTY,
        /**
         * 加载失败
         */
        GROUP_CONTENT_COURSE_TYPE_ERROR
    }

    /**
     * 展示模式
     */
    public enum GroupContentMode {

        /**
         * 滚动模式：有预览
         */

        MODE_SCROLL,

        /**
         * 列表模式：全部数据
         */

        MODE_LIST

    }
}
