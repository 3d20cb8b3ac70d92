/*
 * Holds the same five video values as VideoParameter (width, height, frame rate, bit rate and
 * codec index), fixed by the constructor and read through getters. Inputs are stored unchecked and
 * the final fields cannot change after construction.
 */
package com.ralnotor.module.discuss;

public final class VideoParameterItem {

    /**
     * 视频分辨率,即为视频分辨率的宽度
     */
    final int resolutionX;

    /**
     * 视频分辨率,即为视频分辨率的高度
     * */
    final int resolutionY;
    
    /**
     * 视频帧率
     */
    final int frameRate;

    /**
     * 码率
     */
    final int bitRate;

    /**
     * Holds the constructor's codecIndex unchanged; nothing in this class checks it against a
     * range.
     */
    final int codecIndex;

    /**
     * 构造器
     * @param resolutionX 分辨率X, 即为视频分辨率的宽度
     * @param resolutionY 分辨率Y, 即为视频分辨率的高度
     * @param frameRate   帧率
     * @param bitRate     码率
     * @param codecIndex  编码索引
     */
    public VideoParameterItem(int resolutionX, int resolutionY, int frameRate, int bitRate, int codecIndex) {
        this.resolutionX = resolutionX;
        this.resolutionY = resolutionY;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
        this.codecIndex = codecIndex;
    }

    public int getResolutionX() {
        return resolutionX;
    }

    public int getResolutionY() {
        return resolutionY;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getCodecIndex() {
        return codecIndex;
    }

    @Override
    public String toString() {
        // The fields are printed with commas and no spaces. For example, (1280, 720, 30, 1000, 1)
        // gives
        // VideoParameterItem{resolutionX=1280,resolutionY=720,frameRate=30,bitRate=1000,codecIndex=1}.
        return "VideoParameterItem{"
                + "resolutionX=" + resolutionX
                + ",resolutionY=" + resolutionY
                + ",frameRate=" + frameRate
                + ",bitRate=" + bitRate
                + ",codecIndex=" + codecIndex
                + "}";
    }
}
