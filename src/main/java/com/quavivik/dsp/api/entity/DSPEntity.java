/*
 * Holds one ad as the server answers it: a code, and data wrapping a single ad with its id, title,
 * link, picture list and corner-badge list. Readers reach the ad through getData().getAd(), which
 * may be null, and DSPImageTypeView.loadAd treats a null ad as a failed load.
 */
package com.quavivik.dsp.api.entity;

import java.util.ArrayList;

/**
 * The ad server's answer for one ad: data.ad, with its images, link and corner badge info.
 */
public class DSPEntity {
    private int code;
    /**
     * Starts as an empty holder rather than null, so on a freshly built entity getData().getAd()
     * yields null instead of throwing.
     */
    private DataBean data = new DataBean();

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private AD ad;

        public AD getAd() {
            return ad;
        }

        public void setAd(AD ad) {
            this.ad = ad;
        }

        public static class AD {
            private long sid;
            private String title;
            private String targetUrl;
            /**
             * Both lists start empty; the views check isEmpty() and fall back to a null picture
             * address when an ad has no pictures.
             */
            private ArrayList<Img> imgList = new ArrayList<>();
            private ArrayList<ADInfo> adInfoList = new ArrayList<>();

            public long getSid() {
                return sid;
            }

            public String getTitle() {
                return title;
            }

            public String getTargetUrl() {
                return targetUrl;
            }

            public ArrayList<Img> getImgList() {
                return imgList;
            }

            public ArrayList<ADInfo> getAdInfoList() {
                return adInfoList;
            }

            public static class Img {
                private String url;

                public String getUrl() {
                    return url;
                }
            }

            /** Whether the ad shows the corner badge, and in which corner. */
            public static class ADInfo {
                private boolean hasAngle;
                /**
                 * A boxed Integer, so an unset corner stays null rather than reading as 0.
                 */
                private Integer angleLocation;

                public boolean isHasAngle() {
                    return hasAngle;
                }

                public Integer getAngleLocation() {
                    return angleLocation;
                }
            }
        }
    }
}
