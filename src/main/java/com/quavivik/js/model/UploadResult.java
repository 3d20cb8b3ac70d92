/*
 * Holds an upload response that Gson fills from the JSON keys status, message and data, where data
 * is a list of per-file records, each carrying nested metadata. The code accessors from
 * AbsRequestData are routed onto the status field, so getCode, setCode, getStatus and setStatus
 * all read or write one value. The nested classes are static holders with no-argument constructors
 * and setters, so each can be built by Gson or by hand.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.interfaces.http.hj.AbsRequestData;

import java.util.ArrayList;
import java.util.List;

public class UploadResult extends AbsRequestData {

    @SerializedName("status")
    private int mStatus;

    @SerializedName("message")
    private String mMessage;

    /**
     * Starts as an empty list, so a response without a data key yields no files rather than null;
     * setData can still replace it with null.
     */
    @SerializedName("data")
    private List<UploadFileInfo> mData = new ArrayList<UploadFileInfo>();

    /**
     * Gson calls this no-argument constructor, which lets the field initializers run before JSON
     * values are assigned.
     */
    public UploadResult() {
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public void setMessage(String message) {
        this.mMessage = message;
    }

    public List<UploadFileInfo> getData() {
        return mData;
    }

    public void setData(List<UploadFileInfo> data) {
        this.mData = data;
    }

    /**
     * The generic code is the status field itself, so a body of {"status": 200} makes getCode
     * return 200.
     */
    @Override
    public int getCode() {
        return getStatus();
    }

    /**
     * Writes through to status, keeping code and status identical.
     */
    @Override
    public void setCode(int code) {
        setStatus(code);
    }

    @Override
    public String toString() {
        return "UploadResult{" +
                "mStatus=" + mStatus +
                ", mMessage='" + mMessage + '\'' +
                ", mData=" + mData +
                '}';
    }

    /**
     * One uploaded file as listed under data; fileId, publishUrl and metadata stay null when their
     * keys are missing.
     */
    public static class UploadFileInfo {

        @SerializedName("fileId")
        private String fileId;

        @SerializedName("publishUrl")
        private String publishUrl;

        @SerializedName("metadata")
        private FileMetadata metadata;

        public UploadFileInfo() {
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getPublishUrl() {
            return publishUrl;
        }

        public void setPublishUrl(String publishUrl) {
            this.publishUrl = publishUrl;
        }

        public FileMetadata getMetadata() {
            return metadata;
        }

        public void setMetadata(FileMetadata metadata) {
            this.metadata = metadata;
        }

        @Override
        public String toString() {
            // The labels printed here differ from both the JSON keys and the field names.
            return "DataBean{" +
                    "mFileId='" + fileId + '\'' +
                    ", mPublishUrl='" + publishUrl + '\'' +
                    ", mMetadata=" + metadata +
                    '}';
        }

        /**
         * File details nested under metadata; primitive fields default to 0 or false when their
         * key is absent.
         */
        public static class FileMetadata {

            @SerializedName("duration")
            private int duration;

            @SerializedName("isPrivate")
            private boolean isPrivate;

            @SerializedName("rawFileName")
            private String rawFileName;

            /**
             * Parsed as an int, so a JSON size above Integer.MAX_VALUE makes Gson throw while
             * parsing the whole response.
             */
            @SerializedName("size")
            private int size;

            @SerializedName("hash")
            private String hash;

            @SerializedName("contentType")
            private String contentType;

            /**
             * Kept as the raw string from the response; no date parsing is done here.
             */
            @SerializedName("uploadTime")
            private String uploadTime;

            public FileMetadata() {
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public boolean isPrivate() {
                return isPrivate;
            }

            /**
             * The accessor pair is isPrivate and setPrivate; Gson ignores accessors and binds the
             * field through the isPrivate key.
             */
            public void setPrivate(boolean aPrivate) {
                isPrivate = aPrivate;
            }

            public String getRawFileName() {
                return rawFileName;
            }

            public void setRawFileName(String rawFileName) {
                this.rawFileName = rawFileName;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public String getHash() {
                return hash;
            }

            public void setHash(String hash) {
                this.hash = hash;
            }

            public String getContentType() {
                return contentType;
            }

            public void setContentType(String contentType) {
                this.contentType = contentType;
            }

            public String getUploadTime() {
                return uploadTime;
            }

            public void setUploadTime(String uploadTime) {
                this.uploadTime = uploadTime;
            }

            @Override
            public String toString() {
                return "MetadataBean{" +
                        "mDuration=" + duration +
                        ", mIsPrivate=" + isPrivate +
                        ", mRawFileName='" + rawFileName + '\'' +
                        ", mSize=" + size +
                        ", mHash='" + hash + '\'' +
                        ", mContentType='" + contentType + '\'' +
                        ", mUploadTime='" + uploadTime + '\'' +
                        '}';
            }
        }
    }
}
