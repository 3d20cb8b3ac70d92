package o;

import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramDetailVo;
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's store of downloaded replay videos: a file per video in the replay download folder,
 * fetched from the video's address. Listeners hear each download's state.
 */
public final class DownloadManager implements DownloadService {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final List<DownloadListener> listeners = new ArrayList<>();
    private final Set<Long> downloading = new HashSet<>();
    private final Map<Long, List<Long>> seriesVideoIds = new HashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    private static File fileOf(long videoId) {
        return new File(new File(ContextHolder.getContext().getFilesDir(), ReplayDownloadManager.DIR), videoId + ".mp4");
    }

    public synchronized void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** The downloaded file of a video, null when it has none. */
    public String getFilePath(long videoId) {
        File file = fileOf(videoId);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    public synchronized OCSDownloadInfo getInfo(ProgramDetailVo detail) {
        long videoId = detail.getVideoId();
        int status = downloading.contains(videoId) ? OCSDownloadInfo.STATUS_DOWNLOADING
                : getFilePath(videoId) != null ? OCSDownloadInfo.STATUS_DONE : OCSDownloadInfo.STATUS_NONE;
        long coursewareId = detail.getCoursewareInfo() == null ? 0 : detail.getCoursewareInfo().getCoursewareId();
        return new OCSDownloadInfo(String.valueOf(videoId), fileOf(videoId).getAbsolutePath(), status, coursewareId);
    }

    @Override
    public synchronized boolean isDownloading() {
        return !downloading.isEmpty();
    }

    /** The videos of a series, in order, for the series' download list. */
    public synchronized void setSeriesVideoIds(long seriesId, List<Long> videoIds) {
        seriesVideoIds.put(seriesId, new ArrayList<>(videoIds));
    }

    /** Answers (on the calling thread) whether a video is downloaded, and where. */
    public void queryDownload(long videoId, long seriesId, Function1<Pair<Boolean, OCSDownloadExtraVo>, Unit> callback) {
        OCSDownloadExtraVo extra = new OCSDownloadExtraVo();
        extra.setVideoId(videoId);
        extra.setFilePath(getFilePath(videoId));
        callback.invoke(new Pair<>(extra.getFilePath() != null, extra));
    }

    /** Downloads a program's video into the store; the callback hears the states on the main thread. */
    public void start(final ProgramDetailVo detail, final DownloadCallback callback) {
        final long videoId = detail.getVideoId();
        synchronized (this) {
            if (downloading.contains(videoId) || detail.getVideoUrl() == null) {
                return;
            }
            downloading.add(videoId);
        }
        notifyState(detail, callback);
        IoScheduler.executor().execute(new Runnable() {
            @Override
            public void run() {
                File target = fileOf(videoId);
                File part = new File(target.getPath() + ".part");
                try (Response response = ApiFactory.client().newCall(new Request.Builder().url(detail.getVideoUrl()).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("status " + response.code());
                    }
                    target.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    part.renameTo(target);
                } catch (IOException | RuntimeException e) {
                    part.delete();
                    Logger3.e("DownloadManager", "download of " + videoId + " failed: " + e);
                }
                synchronized (DownloadManager.this) {
                    downloading.remove(videoId);
                }
                notifyState(detail, callback);
            }
        });
    }

    private void notifyState(final ProgramDetailVo detail, final DownloadCallback callback) {
        final OCSDownloadInfo info = getInfo(detail);
        final List<DownloadListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        RxSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : copy) {
                    listener.onStatusChanged(info);
                }
                if (callback != null) {
                    callback.onDownloadStatus(DownloadStatusMapper.toBottomState(info.getStatus()));
                }
            }
        });
    }

    /** The answer of a query of download records (DownloadController). */
    public interface QueryCallback<T> {
        /** @return true when the result was consumed */
        boolean onResult(int errCode, List<T> data);
    }
}
