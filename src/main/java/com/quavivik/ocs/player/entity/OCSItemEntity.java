package com.quavivik.ocs.player.entity;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One item the courseware player plays: a recorded video (videoUrl, or a downloaded file) or a
 * courseware (its address and the user's signature), with its business settings.
 */
public class OCSItemEntity implements Serializable {
    /** The courseware's format version ("3" scales its watermark to the screen). */
    public String mVersion = "";
    public long mLessonID;
    /** The page watermark's drawable, 0 when none. */
    public int mPageWatermark;
    /** A downloaded lesson's user, lesson, class (course or group), file and where to start (ms). */
    public String mUserID;
    public String mLessonName;
    public long mClassID;
    public String mClassName;
    public int mPlayPosition;
    public String mMediaPath;
    public String mUserToken;
    /** A version 5 courseware's user signature and tenant, and whether the video takes gestures. */
    public String mXUserSign;
    public String mXTenantID;
    public boolean mUseVideoGesture;
    public android.os.Bundle mBundle;
    private String id;
    private String title;
    private String videoUrl;
    private long coursewareId;
    private String coursewareUrl;
    private String userSign;
    private String businessData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(long coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getCoursewareUrl() {
        return coursewareUrl;
    }

    public void setCoursewareUrl(String coursewareUrl) {
        this.coursewareUrl = coursewareUrl;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public String getBusinessData() {
        return businessData;
    }

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }

    public boolean isCourseware() {
        return (videoUrl == null || videoUrl.isEmpty()) && coursewareUrl != null && !coursewareUrl.isEmpty();
    }

    /** The bundle is kept in memory only; it is written as null when the item is serialized. */
    private void writeObject(ObjectOutputStream out) throws IOException {
        android.os.Bundle bundle = mBundle;
        mBundle = null;
        try {
            out.defaultWriteObject();
        } finally {
            mBundle = bundle;
        }
    }
}
