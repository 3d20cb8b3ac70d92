package com.quavivik.ralnotor.download.vo;

import java.io.Serializable;

/**
 * A file download's record: its address, where it is kept, its status (0 none, 3 downloading,
 * 5 failed, 6 done), progress in percent and speed in bytes a second.
 */
public class DownloadVo implements Serializable {
    private String url;
    private String filePath;
    private int status;
    private int progress;
    private long downloadPerSize;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(long downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }
}
