/*
 * Plain data holder for an exit-recommendation response: a numeric status and a data block
 * carrying a template number, a display name and a list of recommendations. Each recommendation
 * holds image and icon URLs, text, a link type and value, a play date with begin and end times,
 * and an extra-info block describing an app package. The classes only store and return values; no
 * parsing, checking or defaults happen here.
 */
package com.dalrerio.live.data.model;

import java.util.List;

public class ExitRecommendInfo {

    /**
     * Held as an int, unlike the string status that CarouselPlayList and MoreTvNetLive compare
     * with "200"; this class makes no check of it.
     */
    private int status;
    /**
     * Null until set, so callers reading getData() must handle that case.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Numeric selector kept as given; this class assigns no meaning to its values.
         */
        private int template;
        private String show_name;
        /**
         * Kept in the order supplied, and null if never set.
         */
        private List<RecommendBean> recommend;

        public int getTemplate() {
            return template;
        }

        public void setTemplate(int template) {
            this.template = template;
        }

        public String getShow_name() {
            return show_name;
        }

        public void setShow_name(String show_name) {
            this.show_name = show_name;
        }

        public List<RecommendBean> getRecommend() {
            return recommend;
        }

        public void setRecommend(List<RecommendBean> recommend) {
            this.recommend = recommend;
        }

        /**
         * One recommended entry; linkType and linkValue are stored side by side and are not
         * interpreted here.
         */
        public static class RecommendBean {

            private String imgUrl;
            private String iconUrl;
            private String title;
            private String recommendInfo;
            /**
             * Integer code with no constants defined for it in this class.
             */
            private int linkType;
            private String linkValue;
            /**
             * Date and times are kept as raw strings, with no format enforced here.
             */
            private String playDate;
            private String beginTime;
            private String endTime;
            /**
             * Nested block for the app-related details of an entry; null until set.
             */
            private ExtInfoBean extInfo;

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getRecommendInfo() {
                return recommendInfo;
            }

            public void setRecommendInfo(String recommendInfo) {
                this.recommendInfo = recommendInfo;
            }

            public int getLinkType() {
                return linkType;
            }

            public void setLinkType(int linkType) {
                this.linkType = linkType;
            }

            public String getLinkValue() {
                return linkValue;
            }

            public void setLinkValue(String linkValue) {
                this.linkValue = linkValue;
            }

            public String getPlayDate() {
                return playDate;
            }

            public void setPlayDate(String playDate) {
                this.playDate = playDate;
            }

            public String getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public ExtInfoBean getExtInfo() {
                return extInfo;
            }

            public void setExtInfo(ExtInfoBean extInfo) {
                this.extInfo = extInfo;
            }

            /**
             * App details are all strings, including size and version, so any numeric comparison
             * must parse them first.
             */
            public static class ExtInfoBean {

                private String app_version;
                private String app_size;
                private String app_package_name;
                private String app_url;
                /**
                 * Digest string stored as given; no hashing or comparison happens in this class.
                 */
                private String apkMd5;
                private String app_name;
                /**
                 * A string, distinct from the recommend list in DataBean that shares its name.
                 */
                private String recommend;

                public String getApp_version() {
                    return app_version;
                }

                public void setApp_version(String app_version) {
                    this.app_version = app_version;
                }

                public String getApp_size() {
                    return app_size;
                }

                public void setApp_size(String app_size) {
                    this.app_size = app_size;
                }

                public String getApp_package_name() {
                    return app_package_name;
                }

                public void setApp_package_name(String app_package_name) {
                    this.app_package_name = app_package_name;
                }

                public String getApp_url() {
                    return app_url;
                }

                public void setApp_url(String app_url) {
                    this.app_url = app_url;
                }

                public String getApkMd5() {
                    return apkMd5;
                }

                public void setApkMd5(String apkMd5) {
                    this.apkMd5 = apkMd5;
                }

                public String getApp_name() {
                    return app_name;
                }

                public void setApp_name(String app_name) {
                    this.app_name = app_name;
                }

                public String getRecommend() {
                    return recommend;
                }

                public void setRecommend(String recommend) {
                    this.recommend = recommend;
                }
            }
        }
    }
}
