package com.quavivik.ralnotor.download.vo;

import java.io.Serializable;

/**
 * A file download's record: its address, name, where it is kept, its status (0 none, 3 downloading,
 * 4 cancelled, 5 failed, 6 done), progress in percent and speed in bytes a second.
 */
public class DownloadVo implements Serializable {
    private String url;
    private String name;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The status as a word, for logs. */
    public String getStatusText() {
        switch (status) {
            case 3:
                return "downloading";
            case 4:
                return "cancelled";
            case 5:
                return "failed";
            case 6:
                return "done";
            default:
                return "none";
        }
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
