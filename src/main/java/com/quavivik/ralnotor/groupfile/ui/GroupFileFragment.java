/*
 * Shows a group's files in a refreshable, paged list and keeps each row's download state in step
 * with the download controller and the device's image store. Pages come from GroupFileApi through
 * fetchPage; each item's path gets a userId query suffix before the controller is asked for
 * existing downloads, so every later URL match uses the suffixed path. Download events, MediaStore
 * scans and board-change events all find rows in the shared items list and refresh them by
 * position. Listeners are registered in onCreate and removed in onDestroy, while Rx subscriptions
 * live in disposables and are cleared in onDestroyView.
 */
package com.quavivik.ralnotor.groupfile.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.quavivik.browser.service.PreLoadX5Service;
import com.quavivik.ralnotor.account.network.NetworkStatus;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.bridge.service.group.group.data.BoardChangeAction;
import com.quavivik.ralnotor.core.activity.FileViewActivity;
import com.quavivik.ralnotor.core.base.AbsRecyclerViewFragment;
import com.quavivik.ralnotor.download.vo.DownloadVo;
import com.quavivik.ralnotor.groupfile.R;
import com.quavivik.ralnotor.groupfile.remote.model.GroupFileResult;
import com.quavivik.ralnotor.groupfile.remote.model.vo.GroupFileItemVO;
import com.quavivik.ralnotor.http.model.BaseResponseData;
import com.quavivik.ralnotor.widget.BottomSelectItemDialog;
import com.quavivik.ralnotor.widget.InterceptSwipeRefreshLayout;
import com.quavivik.ralnotor.widget.LoadingStatusLayout;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import kotlin.jvm.functions.Function1;

import o.ApiCallback;
import o.ContentUtils;
import io.reactivex.functions.Consumer;
import o.DispatchEvent;
import o.DownloadController;
import o.DownloadManager;
import o.DownloadObserver;
import o.EventDispatchService;
import o.GroupDismissObservable;
import o.GroupFileAdapter;
import o.GroupFileApi;
import o.GroupFileSource;
import o.GroupMessageSender;
import o.ImageBrowserService;
import o.IoScheduler;
import o.LiveEvent2;
import o.LogoutListener;
import o.Logger3;
import o.NetworkStatusListener;



import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import o.ObserverRegistry;
import o.ProxyFactory;
import o.ResourceReleaser;
import o.ResultCallback;
import o.RxSchedulers;
import o.ServiceLocator2;
import o.ThreadDetailContract;
import o.ToastUtils;
import kotlin.Unit;
import o.EventTracker2;
import o.AccountListenerHub;
import o.AccountSdk;
import o.AutoDisposeHelper;
import o.BoardChangeEvent;
import o.BoardChangeInfo;
import o.FileTypeUtils;

/**
 * <p>
 * 课件Fragment
 */
public class GroupFileFragment extends AbsRecyclerViewFragment implements GroupFileAdapter.ItemListener, Observer, ThreadDetailContract {

    /**
     * Read in onCreate from the activity intent's "business" extra, with -1 when the extra is
     * absent; passed to every file request and to the hasFiles query.
     */
    protected long businessId;

    /**
     * Shared backing list for the adapter, the paging offset and every position lookup, so all its
     * reads and writes are expected on the main thread.
     */
    protected List<GroupFileItemVO> items = new ArrayList<>();
    /**
     * Created in createAdapter; loadFiles and the network listener check it for null because their
     * callbacks can arrive before the adapter exists.
     */
    private GroupFileAdapter adapter;

    /**
     * Extension passed to checkX5Supported in onCreate so the reader service is checked or
     * restarted before any file is opened.
     */
    public static final String pdfSupport = "pdf";

    protected InterceptSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Number of items requested per page in fetchPage.
     */
    protected int pageSize = 20;

    /**
     * Holds the page and hasFiles subscriptions; cleared in onDestroyView so results arriving
     * after the view is gone are dropped.
     */
    private ResourceReleaser disposables = new ResourceReleaser();

    TotalCountListener listener;

    /**
     * Start index of the page being fetched, recomputed by loadData from the current list size.
     */
    private int offset = 0;

    /**
     * 设置回调监听
     *
     * @param listener TotalCountListener
     */
    public void setTotalCountListener(TotalCountListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the server's total file count, called only when the first page (offset 0) comes
     * back with items.
     */
    interface TotalCountListener {
        /**
         * 回调返回数量
         *
         * @param size int
         */
        void onTotal(int size);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cc_group_file_fragment_group_file;
    }

    /**
     * Registration happens here rather than in onCreateView, so the listeners outlive view
     * recreation and are only removed in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        businessId = getActivity().getIntent().getLongExtra("business", -1);
        registerListeners();
        checkX5Supported(pdfSupport);
    }

    /**
     * Returns whether the TBS reader handles the given extension; when it does not,
     * PreLoadX5Service is stopped and then started again, and false is returned. Each service call
     * has its own try so that a failure to stop still lets the start run.
     */
    private boolean checkX5Supported(String support) {
        if (!TbsReaderView.isSupportExt(getAppContext(), support)) {
            Logger3.e("checkX5ServiceLoaded -> X5Service fail");
            try {
                Intent intent = new Intent(getContext(), PreLoadX5Service.class);
                getActivity().stopService(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                Intent intent = new Intent(getContext(), PreLoadX5Service.class);
                getActivity().startService(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListeners();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds the refresh layout, status layout and recycler view from rootView; the swipe spinner
     * is given the app color twice because setColorSchemeColors takes a sequence of colors.
     */
    @Override
    public void initView() {
        swipeRefreshLayout = (InterceptSwipeRefreshLayout) rootView.findViewById(R.id.group_file_layout_swipe_refresh);
        loadingStatusLayout = (LoadingStatusLayout) rootView.findViewById(R.id.grouu_file_status_view_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.group_file_recycler_view);
        int colorResId = getResources().getColor(R.color.cc_group_file_app_color);
        swipeRefreshLayout.setColorSchemeColors(colorResId, colorResId);
    }

    @Override
    public void initData() {
        super.initData();
        loadFiles();
    }

    /**
     * Asks GroupFileSource on the IO scheduler whether the group has files and applies the answer
     * on the main thread.
     */
    private void loadFiles() {
        disposables.add(GroupFileSource.INSTANCE
                .hasFiles(businessId, false)
                .subscribeOn(IoScheduler.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasFile) throws Exception {
                        // The answer can arrive after the fragment is torn down or before the
                        // adapter exists, so it is ignored in those cases.
                        if (adapter == null || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        adapter.setHasFiles(hasFile);
                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    /**
     * Adapter and fragment share the same items list, so changes made here only need a notify call
     * to show.
     */
    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new GroupFileAdapter(getActivity(), items);
        adapter.setItemListener(this);
        return adapter;
    }

    @Override
    public List getDataList() {
        return items;
    }

    /**
     * The argument is the timeline passed on to fetchPage; any non-zero value continues after the
     * rows already loaded, while zero restarts from the top. For example with 40 items and
     * argument 1234 the request is fetchPage(1234, 40); with argument 0 it is fetchPage(0, 0).
     */
    @Override
    public void loadData(long businessId) {
        offset = items.size();
        if (businessId == 0) {
            offset = 0;
        }
        fetchPage(businessId, offset);
    }

    /**
     * Subscribes to download progress, network and logout changes, the group proxy's Observable
     * (delivered to update), the shared registry, and "GroupFilePic" dispatch events (delivered to
     * onEvent); unregisterListeners removes exactly the same set.
     */
    private void registerListeners() {
        DownloadController.getInstance().registerObserver(downloadListener);
        AccountListenerHub.getInstance().addNetworkListener(networkListener);
        AccountListenerHub.getInstance().addLogoutListener(refreshListener);
        ProxyFactory.getInstance().getGroupProxy().getObservable().addObserver(this);
        ObserverRegistry.INSTANCE.register(this);
        ServiceLocator2.getInstance().getService(EventDispatchService.class).addListener("GroupFilePic", this);
    }

    private void unregisterListeners() {
        DownloadController.getInstance().unregisterObserver(downloadListener);
        AccountListenerHub.getInstance().removeLogoutListener(refreshListener);
        AccountListenerHub.getInstance().removeNetworkListener(networkListener);
        ProxyFactory.getInstance().getGroupProxy().getObservable().deleteObserver(this);
        ObserverRegistry.INSTANCE.unregister(this);
        ServiceLocator2.getInstance().getService(EventDispatchService.class).removeListener("GroupFilePic", this);
    }

    /**
     * A "GroupFilePic" event carries a file path; if that path is in the list, its row is checked
     * again against local images.
     */
    @Override
    public void onEvent(DispatchEvent message) {
        if (!message.getKey().equals("GroupFilePic")) { //校验消息类别
            return;
        }
        String url = message.getValue();
        int pos = indexOfFile(url);
        if (pos == -1) {
            return;
        }
        checkLocalImage(pos, url);
    }

    /**
     * Linear search for the first item whose path equals the given string exactly; since paths
     * carry the appended userId suffix, callers must pass the suffixed form. Returns -1 when
     * nothing matches.
     */
    private int indexOfFile(String name) {
        for (int index = 0, length = items.size(); index < length; ++index) {
            if (items.get(index).getFilePath().equals(name)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Collects non-empty paths in list order, skipping null items; returns null rather than an
     * empty list when the input is null or empty.
     */
    private List<String> extractFilePaths(List<GroupFileItemVO> files) {
        if (files == null || files.size() == 0) {
            return null;
        }
        int length = files.size();
        List<String> filePaths = new ArrayList<>();
        for (int i = 0; i < length; ++i) {
            GroupFileItemVO GroupFileItemVO = files.get(i);
            if (GroupFileItemVO == null || TextUtils.isEmpty(GroupFileItemVO.getFilePath())) {
                continue;
            }
            filePaths.add(files.get(i).getFilePath());
        }
        return filePaths;
    }

    /**
     * For each file, attaches the first download record whose URL equals the file's path; files
     * with no match keep their current download value. Does nothing if either list is null or
     * empty.
     */
    private void bindDownloads(List<GroupFileItemVO> files, List<DownloadVo> downloads) {
        if (files == null || files.size() == 0 || downloads == null || downloads.size() == 0) {
            return;
        }
        for (GroupFileItemVO file : files) {
            for (DownloadVo download : downloads) {
                if (!file.getFilePath().equals(download.getUrl())) {
                    continue;
                }
                file.setDownloadVo(download);
                break;
            }
        }
    }

    /**
     * Stops any running spinner as well as disabling the gesture, so a pull in progress does not
     * stay visible.
     */
    @Override
    public void disableRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void enableRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(true);
    }

    /**
     * Checks images in [start, end) against local storage; does nothing unless items already holds
     * at least end entries. For example a second page of 20 gives start 20 and end 40, scanning
     * indexes 20 to 39.
     */
    private void scanImagesInRange(int start, int end) {
        if (items.size() < end) {
            return;
        }
        for (int index = start; index < end; ++index) {
            GroupFileItemVO file = items.get(index);
            if (FileTypeUtils.isImage(file.getFileName())) {
                checkLocalImage(index, file.getFilePath());
            }
        }
    }

    /**
     * 扫描本地图片
     *
     * @param position int
     * @param filePath 文件路径Path
     */
    private void checkLocalImage(final int position, final String filePath) {
        // Queries MediaStore on the IO scheduler for images whose DESCRIPTION equals the file path
        // and emits 0 when a local copy is found or -1 otherwise, including when the query throws.
        // No row gives -1; a single row gives 0 only if its DATA path exists on disk. The
        // main-thread consumer then writes the result into the row's download value.
        AutoDisposeHelper.bind(io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                try {
                    Cursor cursor = getAppContext().getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                                    MediaStore.Images.Media.DATA
                            }, MediaStore.Images.Media.DESCRIPTION + "=?",
                            new String[]{filePath}, null);
                    if (null == cursor || cursor.getCount() == 0) {
                        Logger3.d("contentprovider无数据");
                        emitter.onNext(-1);
                    } else if (cursor.getCount() == 1) {
                        Logger3.d("contentprovider单数据");
                        cursor.moveToNext();
                        String imagePath = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        File file = new File(imagePath);
                        if (file.exists()) {
                            emitter.onNext(0);
                        } else {
                            emitter.onNext(-1);
                        }
                    } else if (cursor.getCount() > 1) {
                        Logger3.d("contentprovider双数据");
                        // With several matching rows, the image counts as present only if one
                        // row's path contains "RalnoTor_Pictures".
                        boolean isHas = false;
                        while (cursor.moveToNext()) {
                            String imagePath = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA));
                            if (imagePath.contains("RalnoTor_Pictures")) {
                                isHas = true;
                                break;
                            }
                        }
                        if (isHas) {
                            emitter.onNext(0);
                        } else {
                            emitter.onNext(-1);
                        }
                    }
                    // The cursor is closed on every branch that reaches here; an exception thrown
                    // earlier skips the close and emits -1.
                    if (null != cursor) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    emitter.onNext(-1);
                    e.printStackTrace();
                }
            }
        }).subscribeOn(IoScheduler.io()).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer status) throws Exception {
                // The list may have been reset or shrunk while the query ran, so a stale position
                // is dropped instead of indexing past the end.
                if (position >= items.size()) {
                    return;
                }
                if (items.get(position).getDownloadVo() == null) {
                    items.get(position).setDownloadVo(new DownloadVo());
                }
                // -1 resets the row to status 0 with no progress; 0 marks it status 6 at 100, the
                // status onItemClick accepts for opening the downloaded file directly.
                if (status == -1) {
                    items.get(position).getDownloadVo().setStatus(0);
                    items.get(position).getDownloadVo().setProgress(0);
                    notifyItemsChanged(position, 1, "download_progress_update");
                } else if (status == 0) {
                    items.get(position).getDownloadVo().setStatus(6);
                    items.get(position).getDownloadVo().setProgress(100);
                    notifyItemsChanged(position, 1, "download_progress_update");
                }
            }
        }), getActivity());
    }

    /**
     * Routes download controller callbacks to rows by URL; events for files not in the list are
     * ignored.
     */
    private DownloadObserver downloadListener = new DownloadObserver() {
        @Override
        public void onProgress(DownloadVo fileInfo) {
            int index = indexOfFile(fileInfo.getUrl());
            if (index == -1) {
                return;
            }
            GroupFileItemVO item = items.get(index);
            // With no local download value, or with unchanged progress, the incoming object
            // replaces the row's value outright; otherwise status 3, progress and speed are copied
            // onto the existing object.
            if (item.getDownloadVo() == null || item.getDownloadVo().getProgress() == fileInfo.getProgress()) {
                item.setDownloadVo(fileInfo);
                notifyItemsChanged(index, 1, "download_progress_update");
                return;
            }
            item.getDownloadVo().setStatus(3);
            item.getDownloadVo().setProgress(fileInfo.getProgress());
            item.getDownloadVo().setDownloadPerSize(fileInfo.getDownloadPerSize());
            notifyItemsChanged(index, 1, "download_progress_update");
        }

        // Status 6, 3, 4 and 8 copy fields onto the row's download value, with 8 resetting
        // progress to 0 and 4 leaving progress untouched; other statuses only redraw or do
        // nothing.
        @Override
        public void onStatusChanged(DownloadVo fileInfo) {
            int status = fileInfo.getStatus();
            int index = indexOfFile(fileInfo.getUrl());
            if (index == -1) {
                return;
            }
            GroupFileItemVO item = items.get(index);
            if (item.getDownloadVo() == null) {
                item.setDownloadVo(fileInfo);
            }
            switch (status) {
                case 6:
                    item.getDownloadVo().setStatus(6);
                    item.getDownloadVo().setProgress(fileInfo.getProgress());
                    item.getDownloadVo().setDownloadPerSize(fileInfo.getDownloadPerSize());
                    notifyItemsChanged(index, 1, "download_progress_update");
                    break;
                case 3:
                    item.getDownloadVo().setStatus(3);
                    item.getDownloadVo().setProgress(fileInfo.getProgress());
                    item.getDownloadVo().setDownloadPerSize(fileInfo.getDownloadPerSize());
                    notifyItemsChanged(index, 1, "download_progress_update");
                    break;
                case 4:
                    item.getDownloadVo().setStatus(4);
                    item.getDownloadVo().setDownloadPerSize(fileInfo.getDownloadPerSize());
                    notifyItemsChanged(index, 1, "download_progress_update");
                    break;
                case 5:
                    // Status 5 shows a toast only while attached, choosing the message by whether
                    // any network is available, and leaves the row's stored status unchanged.
                    if (isAdded()) {
                        if (!ContentUtils.isNetworkAvailable(getActivity())) {
                            ToastUtils.show(getContext(), getString(R.string.cc_group_file_download_no_network));
                        } else {
                            ToastUtils.show(getContext(), getString(R.string.cc_group_file_download_net_error));
                        }
                    }
                    notifyItemsChanged(index, 1, "download_progress_update");
                    break;
                case 8:
                    item.getDownloadVo().setStatus(8);
                    item.getDownloadVo().setProgress(0);
                    item.getDownloadVo().setDownloadPerSize(fileInfo.getDownloadPerSize());
                    notifyItemsChanged(index, 1, "download_progress_update");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only toggles the gesture; unlike disableRefresh and enableRefresh it leaves a running
     * spinner alone.
     */
    @Override
    public void setRefreshEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    /**
     * Pull-to-refresh calls the base class refresh.
     */
    @Override
    public void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Looks up existing download records for the files on the IO executor and attaches them before
     * handing the same list to resultCallback. An empty or null list returns without calling the
     * callback, so callers must handle that case themselves, as fetchPage does.
     */
    private void attachDownloadStates(final List<GroupFileItemVO> files, ResultCallback<List<GroupFileItemVO>> resultCallback) {
        if (files == null || files.size() == 0) {
            return;
        }
        IoScheduler.executor().execute(new Runnable() {
            @Override
            public void run() {
                List<String> filePaths = extractFilePaths(files);
                DownloadController.getInstance().queryDownloads(filePaths, new DownloadManager.QueryCallback<DownloadVo>() {
                    @Override
                    public boolean onResult(int errCode, List<DownloadVo> data) {
                        bindDownloads(files, data);
                        if (resultCallback != null) {
                            resultCallback.onSuccess(files);
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Requests one page and emits the result once download states are attached; both the
     * Observable and the consumers run on the main thread, while the state lookup runs on the IO
     * executor. An empty page is emitted at once. Failures go through onError and are reported
     * with the errorCode and errorMessage fields, which the callbacks fill in.
     */
    private void fetchPage(final long timeline, final int offset) {
        disposables.add(io.reactivex.Observable.create(new ObservableOnSubscribe<GroupFileResult>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<GroupFileResult> emitter) throws Exception {
                ApiCallback ongoingCallback = new ApiCallback() {
                    @Override
                    public void onSuccess(@android.support.annotation.NonNull BaseResponseData baseResponseData) {
                        handleResult((GroupFileResult) baseResponseData);
                    }

                    public void handleResult(@android.support.annotation.NonNull final GroupFileResult result) {
                        if (result.getData() == null || result.getData().getItems() == null || result.getData().getItems().size() == 0) {
                            // 处理完成 回调
                            emitter.onNext(result);
                            emitter.onComplete();
                            return;
                        }
                        List<GroupFileItemVO> downloadVos = result.getData().getItems();

                        // 增加UserId
                        appendUserIdToPaths(downloadVos);
                        // The total is reported only for the first page, so paging further does
                        // not resend it.
                        if (offset == 0 && listener != null) {
                            listener.onTotal(result.getData().getTotal());
                        }

                        // 尝试拉取状态
                        attachDownloadStates(downloadVos, new ResultCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                // The items are set back on the result because the callback hands
                                // back the list it was given, now with download values attached.
                                handleItems((List<GroupFileItemVO>) data);
                            }

                            public void handleItems(List<GroupFileItemVO> fileList) {
                                result.getData().setItems(fileList);
                                // 处理完成 回调
                                emitter.onNext(result);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFailure(Integer code, String s) {
                                // 获取状态失败 回调
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new Throwable());
                                    errorCode = code;
                                    errorMessage = s;
                                }
                            }
                        });
                    }

                    @Override
                    public boolean onFail(int i, @Nullable String s) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable());
                            errorCode = i;
                            errorMessage = s;
                        }
                        return false;
                    }
                };

                // Passes the enclosing businessId field rather than a parameter; the timeline and
                // offset come from the caller.
                GroupFileApi.fetchFiles(businessId, "", 0, pageSize, offset, timeline, ongoingCallback);
            }
        }).subscribeOn(RxSchedulers.mainThread()).observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<GroupFileResult>() {
                    @Override
                    public void accept(@NonNull GroupFileResult result) throws Exception {
                        // After the base class receives the page, the new rows from offset to
                        // offset plus page size are scanned for local copies of images.
                        if (result != null && result.getData() != null) {
                            // 更新数据
                            onDataLoaded(result.getData().getItems(), result.getData().isNextPage(), result.getData().getTimeline());
                            if (result.getData() != null && result.getData().getItems() != null) {
                                int end = offset + result.getData().getItems().size();
                                // 读取当前本地图片
                                scanImagesInRange(offset, end);
                            }
                            return;
                        }
                        // A null result or missing data is reported as a load failure with code 10000.
                        onLoadFailed(timeline, 10000, "server data error");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // 加载失败
                        if (isAdded()) {
                            // Only reported while attached, since onLoadFailed works on views that
                            // may be gone.
                            onLoadFailed(timeline, errorCode, errorMessage);
                        }
                    }
                }));
    }

    /**
     * Deleted files only show a toast. Images open in the image browser with a one-item list;
     * previewable files with status 6 open in FileViewActivity from the download's local path when
     * the reader supports their extension. Every other case goes to GroupFileDownloadActivity. A
     * tracking event is sent for every non-deleted click.
     */
    @Override
    public void onItemClick(GroupFileItemVO file) {
        if (file.isDeleted()) {
            ToastUtils.show(getContext(), getString(R.string.cc_group_file_delete));
            return;
        }
        if (FileTypeUtils.isImage(file.getFileName())) {
            final String currentUrl = file.getFilePath();
            ImageBrowserService service = ServiceLocator2.getInstance().getService(ImageBrowserService.class);
            if (service != null) {
                service.showImages(getActivity(), currentUrl, new ArrayList<String>() {
                    {
                        add(currentUrl);
                    }
                });
            }
        } else if (FileTypeUtils.isPreviewable(file.getFileName())) {
            if (file.getDownloadVo() != null && file.getDownloadVo().getStatus() == 6) {
                // A false result also restarts the reader service inside checkX5Supported, and the
                // file then goes to the download page.
                if (checkX5Supported(FileTypeUtils.getFileType(file.getFileName()))) {
                    FileViewActivity.start(getContext(), file.getDownloadVo().getFilePath(), file.getFileName());
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), GroupFileDownloadActivity.class);
                    intent.putExtra("extra_file_info", file);
                    getActivity().startActivity(intent);
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(getContext(), GroupFileDownloadActivity.class);
                intent.putExtra("extra_file_info", file);
                getContext().startActivity(intent);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(getContext(), GroupFileDownloadActivity.class);
            intent.putExtra("extra_file_info", file);
            getContext().startActivity(intent);
        }

        EventTracker2.getInstance().event(getActivity(), "group_zone_filelist")
                .put("groupid", file.getGroupId())
                .put("fileid", file.getId())
                .put("title", file.getFileName())
                .send();
    }

    /**
     * Offers a single board action, add or remove depending on the item's current flag, plus a
     * cancel entry at index 1. Board type 5 is sent with the item's group and id, and the local
     * flag flips only when the sender reports success.
     */
    @Override
    public void onItemLongClick(final GroupFileItemVO item) {
        BottomSelectItemDialog.Builder builder = new BottomSelectItemDialog.Builder();
        List<String> list = new ArrayList<>();
        final boolean inBoard = item.isInBoard();
        if (inBoard) {
            list.add(getString(R.string.cc_group_file_board_remove));
        } else {
            list.add(getString(R.string.cc_group_file_board_add));
        }
        list.add(getString(R.string.cc_group_file_cancel));

        builder.setContext(getActivity()).setItems(list).setLineHeight(1)
                .setOnItemClickListener(new BottomSelectItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 1) {
                            return;
                        }
                        if (inBoard) {
                            ServiceLocator2.getInstance().getService(GroupMessageSender.class).removeFromBoard(GroupFileFragment.this.getActivity(),
                                    5, item.getGroupId(), String.valueOf(item.getId()),
                                    item.getFileName(), new Function1<Boolean, Unit>() {
                                        @Override
                                        public Unit invoke(Boolean result) {
                                            if (result) {
                                                item.setInBoard(false);
                                                adapter.notifyDataSetChanged();
                                            }
                                            return null;
                                        }
                                    });
                        } else {
                            ServiceLocator2.getInstance().getService(GroupMessageSender.class).addToBoard(GroupFileFragment.this.getActivity(),
                                    5, item.getGroupId(), String.valueOf(item.getId()),
                                    item.getFileName(), new Function1<Boolean, Unit>() {
                                        @Override
                                        public Unit invoke(Boolean result) {
                                            if (result) {
                                                item.setInBoard(true);
                                                adapter.notifyDataSetChanged();
                                            }
                                            return null;
                                        }
                                    });
                        }
                    }
                });
        builder.build().show();
    }

    /**
     * Called on logout: resets the timeline, reloads from offset 0 and rechecks whether files
     * exist.
     */
    private LogoutListener refreshListener = new LogoutListener(ListenerPriority.LOWEST) {
        @Override
        public void onLogout() {
            setTimeline(0);
            loadData(0);
            loadFiles();
        }
    };

    /**
     * Network callbacks can arrive off the main thread, so the check is posted to the UI thread;
     * only a change to no network is handled.
     */
    private NetworkStatusListener networkListener = new NetworkStatusListener(ListenerPriority.LOWEST) {
        @Override
        public void onNetworkStatusChanged(final Context context, final NetworkStatus status) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null && NetworkStatus.none.equals(status)) {
                        onNetworkDisconnected();
                    }
                }
            });

        }
    };

    /**
     * Handles notifications from the group proxy Observable and is ignored while the fragment is
     * detached. A dismissed group finishes the host activity; board changes of event type 6 update
     * the inBoard flag of rows whose group and id match a type 5 board entry.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        if (o instanceof GroupDismissObservable) {
            getActivity().finish();
        }

        if (o instanceof LiveEvent2 && ((LiveEvent2) o).getType() == 6) {
            if (arg == null) {
                return;
            }
            if (arg instanceof BoardChangeEvent) {
                BoardChangeEvent changeEvent = (BoardChangeEvent) arg;
                boolean update = false;
                // An ADD can replace an existing board entry, so the added item is marked and the
                // replaced one, if any, is cleared in the same pass.
                if (changeEvent.getAction() == BoardChangeAction.ADD) {
                    BoardChangeInfo add = changeEvent.getBoardInfo();
                    BoardChangeInfo remove = changeEvent.getReplacedBoardInfo();
                    for (GroupFileItemVO item : items) {
                        if (add.getType() == 5
                                && item.getGroupId() == add.getGroupId()
                                && TextUtils.equals(String.valueOf(item.getId()), add.getContentId())) {
                            item.setInBoard(true);
                            update = true;
                        }
                        if (remove != null && remove.getType() == 5
                                && item.getGroupId() == remove.getGroupId()
                                && TextUtils.equals(String.valueOf(item.getId()), remove.getContentId())) {
                            item.setInBoard(false);
                            update = true;
                        }
                    }
                } else if (changeEvent.getAction() == BoardChangeAction.REMOVE) {
                    BoardChangeInfo remove = changeEvent.getBoardInfo();
                    if (remove.getType() == 5) {
                        for (GroupFileItemVO item : items) {
                            if (item.getGroupId() == remove.getGroupId()
                                    && TextUtils.equals(String.valueOf(item.getId()), remove.getContentId())) {
                                item.setInBoard(false);
                                update = true;
                            }
                        }
                    }
                }
                // The whole list is redrawn only when at least one row's flag changed.
                if (update) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Rewrites each non-null item's path in place and returns the same list; this must run before
     * attachDownloadStates because download records are matched on the suffixed path.
     */
    private List<GroupFileItemVO> appendUserIdToPaths(List<GroupFileItemVO> fileInfos) {
        if (fileInfos == null || fileInfos.size() == 0) {
            return fileInfos;
        }
        int length = fileInfos.size();
        for (int i = 0; i < length; ++i) {
            GroupFileItemVO file = fileInfos.get(i);
            if (file == null) {
                continue;
            }
            file.setFilePath(appendUserId(file.getFilePath()));
        }
        return fileInfos;
    }

    /**
     * Appends the current user id as a query parameter, for example "a/b.pdf" with user 42 becomes
     * "a/b.pdf?userId=42"; the path is used as-is even if it already contains a query.
     */
    private String appendUserId(String file) {
        StringBuffer sb = new StringBuffer();
        sb.append(file).append("?").append("userId=").append(AccountSdk.getInstance().getUserId());
        return sb.toString();
    }

    /**
     * Last failure code and message written by the fetchPage callbacks and read by its error
     * consumer, since the emitted Throwable carries neither.
     */
    int errorCode;
    String errorMessage;

    /**
     * Subscriptions are cleared with the view, while the listeners registered in onCreate stay
     * until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    /**
     * Builds the page URL by formatting a fixed source value into the template.
     */
    @Override
    public String getPageUrl() {
        return String.format("https://www.learning.example/fake_url/jump_from_app?source=%s", "4.3.2");
    }

}
