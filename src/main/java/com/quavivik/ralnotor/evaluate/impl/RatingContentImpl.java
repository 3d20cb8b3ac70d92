/*
 * Mutable value holder that implements IRatingContent for one rated content item. The identity
 * fields (content, creator, title, business type) are filled through setters the interface does
 * not declare. The star score, rating count and tag set can also be written back through the
 * interface's own setters. Every getter returns its stored field as is, with no default applied.
 */
package com.quavivik.ralnotor.evaluate.impl;

import com.quavivik.hsrating.model.IRatingContent;
import com.quavivik.hsrating.model.RatingAllTags;

import android.support.annotation.NonNull;

/**
 * @Description: 业务实例数据信息
 */
public class RatingContentImpl implements IRatingContent {

    private String contentID;
    private String creatorID;
    private String contentTitle;
    private int businessType;
    private float star;
    private long ratingTimes;
    private RatingAllTags ratingAllTags;

    @Override
    public int getBusinessType() {
        return businessType;
    }

    @NonNull
    @Override
    public String getContentID() {
        return contentID;
    }

    @NonNull
    @Override
    public String getContentTitle() {
        return contentTitle;
    }

    @Override
    @NonNull
    public String getCreatorID() {
        return creatorID;
    }

    @Override
    public float getStar() {
        return star;
    }

    @Override
    public void setStar(float rating) {
        this.star = rating;
    }

    @Override
    public long getRatingTimes() {
        return ratingTimes;
    }

    @Override
    public void setRatingTimes(long ratingTimes) {
        this.ratingTimes = ratingTimes;
    }

    @NonNull
    @Override
    public RatingAllTags getRatingTags() {
        return ratingAllTags;
    }

    @Override
    public void setRatingTags(RatingAllTags tags) {
        this.ratingAllTags = tags;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setCreatorID(String creatorID) {
        this.creatorID = creatorID;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

}
