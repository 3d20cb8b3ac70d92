package com.quavivik.ralnotor.groupfile.remote.model.vo;

import com.quavivik.ralnotor.download.vo.DownloadVo;

import java.io.Serializable;

/**
 * A file of a group: its name, address, size, who sent it and when, whether it was deleted or is
 * on the group's board, and the phone's download of it.
 */
public class GroupFileItemVO implements Serializable {
    private long id;
    private long groupId;
    private String fileName;
    private String filePath;
    private long fileSize;
    private String userName;
    private long createTime;
    private boolean deleted;
    private boolean inBoard;
    private DownloadVo downloadVo;

    public long getId() {
        return id;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getUserName() {
        return userName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isInBoard() {
        return inBoard;
    }

    public void setInBoard(boolean inBoard) {
        this.inBoard = inBoard;
    }

    public DownloadVo getDownloadVo() {
        return downloadVo;
    }

    public void setDownloadVo(DownloadVo downloadVo) {
        this.downloadVo = downloadVo;
    }
}
