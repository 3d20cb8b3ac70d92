/*
 * Holds one video setting (width, height, frame rate, bit rate and codec index), set once by the
 * constructor and read through getters. No value is checked, so zero or negative numbers are kept
 * as given.
 */
package com.ralnotor.module.discuss;

public final class VideoParameter {

    final int resolutionX;

    final int resolutionY;

    final int frameRate;

    final int bitRate;

    final int codecIndex;

    /**
     * 构造器
     * @param resolutionX 分辨率X, 即为视频分辨率的宽度
     * @param resolutionY 分辨率Y, 即为视频分辨率的高度
     * @param frameRate   帧率
     * @param bitRate     码率
     * @param codecIndex  编码索引
     */
    public VideoParameter(int resolutionX, int resolutionY, int frameRate, int bitRate, int codecIndex) {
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
        // The fields are joined with commas and no spaces. For example, (640, 480, 15, 500, 0)
        // prints
        // VideoParameter{resolutionX=640,resolutionY=480,frameRate=15,bitRate=500,codecIndex=0}.
        return "VideoParameter{"
                + "resolutionX=" + resolutionX
                + ",resolutionY=" + resolutionY
                + ",frameRate=" + frameRate
                + ",bitRate=" + bitRate
                + ",codecIndex=" + codecIndex
                + "}";
    }
}
