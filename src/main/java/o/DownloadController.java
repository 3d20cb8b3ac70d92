package o;

import com.quavivik.ralnotor.download.vo.DownloadVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's file downloads (a group's files): each address is kept in a folder of its own under
 * the app's files, keeping the file's name. Observers hear progress and status on the main thread.
 */
public final class DownloadController {
    static final String DIR = "file_download";
    private static final DownloadController INSTANCE = new DownloadController();
    private final List<DownloadObserver> observers = new CopyOnWriteArrayList<>();
    private final Map<String, DownloadVo> records = new HashMap<>();

    public static DownloadController getInstance() {
        return INSTANCE;
    }

    public void registerObserver(DownloadObserver observer) {
        observers.add(observer);
    }

    public void unregisterObserver(DownloadObserver observer) {
        observers.remove(observer);
    }

    private static File folderOf(String url) {
        return new File(new File(ContextHolder.getContext().getFilesDir(), DIR), Integer.toHexString(url.hashCode()));
    }

    /** The records of the addresses that are downloading or downloaded, in no particular order. */
    public void queryDownloads(List<String> urls, DownloadManager.QueryCallback<DownloadVo> callback) {
        List<DownloadVo> found = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                DownloadVo record = record(url);
                if (record != null) {
                    found.add(record);
                }
            }
        }
        callback.onResult(0, found);
    }

    private synchronized DownloadVo record(String url) {
        DownloadVo record = records.get(url);
        if (record != null) {
            return record;
        }
        File[] files = folderOf(url).listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        record = new DownloadVo();
        record.setUrl(url);
        record.setName(files[0].getName());
        record.setFilePath(files[0].getAbsolutePath());
        record.setStatus(6);
        record.setProgress(100);
        records.put(url, record);
        return record;
    }

    /** Downloads the address as fileName; a download under way or done isn't started again. */
    public void download(final String url, final String fileName) {
        final DownloadVo record;
        synchronized (this) {
            DownloadVo held = record(url);
            if (held != null && held.getStatus() != 5 && held.getStatus() != 4) {
                return;
            }
            record = new DownloadVo();
            record.setUrl(url);
            record.setName(fileName);
            record.setFilePath(new File(folderOf(url), fileName).getAbsolutePath());
            record.setStatus(3);
            records.put(url, record);
        }
        notifyStatus(record);
        IoScheduler.executor().execute(new Runnable() {
            @Override
            public void run() {
                File folder = folderOf(url);
                File file = new File(folder, fileName);
                long start = System.currentTimeMillis();
                File part = null;
                try (Response response = ApiFactory.client().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    // Connected (1): a screen's buttons take taps again (cancel, then open).
                    notifyStatus(record, 1);
                    folder.mkdirs();
                    // Written beside the address's folder, which holds only finished files, then moved in.
                    part = File.createTempFile("download", ".part", folder.getParentFile());
                    long length = response.body().contentLength();
                    long read = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            if (record.getStatus() == 4) {
                                throw new java.io.InterruptedIOException("cancelled");
                            }
                            out.write(buffer, 0, n);
                            read += n;
                            int progress = length > 0 ? (int) (read * 100 / length) : 0;
                            if (progress != record.getProgress()) {
                                record.setProgress(progress);
                                record.setDownloadPerSize(read * 1000 / Math.max(1, System.currentTimeMillis() - start));
                                notifyProgress(record);
                            }
                        }
                    }
                    if (!part.renameTo(file)) {
                        throw new java.io.IOException("rename failed");
                    }
                    record.setFilePath(file.getAbsolutePath());
                    record.setProgress(100);
                    record.setStatus(6);
                } catch (Exception e) {
                    if (part != null) {
                        part.delete();
                    }
                    if (record.getStatus() == 4) {
                        return;
                    }
                    record.setStatus(5);
                }
                notifyStatus(record);
            }
        });
    }

    /** The record of one address (a list of none or one), as queryDownloads answers. */
    public void queryDownloadInfo(String url, DownloadManager.ListCallback<DownloadVo> callback) {
        queryDownloads(java.util.Collections.singletonList(url), callback);
    }

    /** Starts the record's download (its url as its name): the callback hears 0 and the record, or 6 when it is done already. */
    public void startDownload(DownloadManager.ResultCallback<DownloadVo> callback, DownloadVo vo) {
        DownloadVo held = record(vo.getUrl());
        if (held != null && held.getStatus() == 6) {
            callback.onResult(6, held);
            return;
        }
        download(vo.getUrl(), vo.getName());
        callback.onResult(0, record(vo.getUrl()));
    }

    /** Stops the address's download (status 4) and forgets it; the callback hears the record, null without one. */
    public void cancelDownload(String url, DownloadManager.Callback<DownloadVo> callback) {
        DownloadVo record;
        synchronized (this) {
            record = records.get(url);
            if (record != null && record.getStatus() != 6) {
                record.setStatus(4);
                records.remove(url);
                notifyStatus(record);
            }
        }
        callback.onResult(record);
    }

    private void notifyProgress(final DownloadVo record) {
        MainThreadDispatcher.post(() -> {
            for (DownloadObserver observer : observers) {
                observer.onProgress(record);
            }
            return Unit.INSTANCE;
        });
    }

    private void notifyStatus(DownloadVo record) {
        notifyStatus(record, record.getStatus());
    }

    /** Observers hear the status of the moment, though the record moves on on its thread. */
    private void notifyStatus(DownloadVo record, int status) {
        final DownloadVo told = new DownloadVo();
        told.setUrl(record.getUrl());
        told.setName(record.getName());
        told.setFilePath(record.getFilePath());
        told.setStatus(status);
        told.setProgress(record.getProgress());
        told.setDownloadPerSize(record.getDownloadPerSize());
        MainThreadDispatcher.post(() -> {
            for (DownloadObserver observer : observers) {
                observer.onStatusChanged(told);
            }
            return Unit.INSTANCE;
        });
    }
}
