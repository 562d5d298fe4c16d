/*
 * Holds string constants for business-intelligence logging. These include live-type values, page
 * extension parameter keys, log type names and the common header field names sent with each log.
 * Callers pick a value from the nested class that matches the kind of entry they are writing.
 */
package com.quadarix.basefunction;

public class BIDefine
{

    /**
     * Unlike the log-type and extension-parameter classes, these values are final.
     * LIVE_TYPE_LIVING is the same string "live" as BI_LOG_TYPE.BI_LOG_LIVE, so the two can be
     * told apart only by the field they fill, not by value.
     */
    public static class LIVE_TYPE{

        /**直播*/
        public static final String LIVE_TYPE_LIVING = "live";

        /**过往直播*/
        public static final String LIVE_TYPE_PAST = "past";

    }

    /**
     * This field is public static but not final, so any code can reassign the key at runtime.
     */
    public static class BI_EXTENDS_PARAM{
        //页面扩展参数
        /**搜索时输入的文本 **/
        public static String  PAGE_EXTENDS_SEARCH_VALUE = "search_text";

    }

    /**
     * None of these log-type fields is final, so each can be reassigned at runtime. Both quality
     * entries carry the same Chinese comment but have different values, "playqos" and "liveqos".
     */
    public static  class BI_LOG_TYPE{



        /**进页面的日志**/
        public static String BI_LOG_ENTER = "enter";
        /**离开页面的日志**/
        public static String BI_LOG_EXIT = "exit";
        /**主页访问和更新的**/
        public static String BI_LOG_HOME_VIEW = "homeview";
        /**应用打开的日志**/
        public static String BI_LOG_HOME_ACCESS = "homeaccess";
        /**播放详情先关**/
        public static String  BI_LOG_DETAIL = "detail";
        /**播放日志**/
        public static String BI_LOG_PLAY = "play";
        /**开始看直播的日志**/
        public static String BI_LOG_LIVE = "live";
        /**开始看访谈的日志**/
        public static String BI_LOG_INTERVIEW= "interview";
        /**订阅**/
        public static String BI_LOG_SUBSCRIBE = "subscribe";
        /**收藏**/
        public static String  BI_LOG_COLLECT = "collect";
        /**评价**/
        public static String BI_LOG_EVALUATE = "evaluate";
        /**专题**/
        public static String  BI_LOG_SUBJECT = "subject";
        /**点视频按钮**/
        public static String BI_LOG_VIDEO_BUTTON="videobutton";
        /**点直播返回视频的日志**/
        public static String BI_LOG_LIVING_VIDEO_BUTTON="livebutton";
        /**标签**/
        public static String BI_LOG_TAG="tag";
        /**开关**/
        public static String BI_LOG_SWITCH="switchonoff";
        /**点击入口位置**/
        public static String BI_LOG_POSITIONACCESS = "positionaccess";
        /**** 切换tab****/
        public static String BI_LOG_TABVIEW="tabview";
        /**编辑入口**/
        public static String BI_LOG_EDITENTRANCE="editentrance";
        /**应用范围使用时长**/
        public static String BI_LOG_APPACCESS="appaccess";
        /**删除收藏**/
        public static String BI_LOG_DELETECOLLECT="deletecollect";
        /**页面访问时长**/
        public static String  BI_LOG_PAGEVIEW="pageview";
        /**赛事列表-》赛事详情**/
        public static String BI_LOG_SPORTSLIVEDETAIL = "sportslivedetail";
        /**进入赛事直播详情**/
        public static String  BI_LOG_MATCHDETAIL = "matchdetail";
        /**切换账号**/
        public static String  BI_LOG_MTVACCOUNT = "mtvaccount";
        /**开始播放**/
        public static String BI_LOG_PLAYVIEW = "playview";
        /**节目播放质量统计**/
        public static String BI_LOG_PLAYQUALITY = "playqos";
        /**节目播放质量统计**/
        public static String BI_LOG_LIVEQUALITY = "liveqos";
        /**
         *赛事直播列表进入公共大厅
         */
        public static String  BI_LOG_SPORT_LIVE_CENTER = "livecenterview";
        /**体育订阅**/
        public static String BI_LOG_SPORTS_SUBSCRIBE = "sportssubscribe";
        /**播放失败**/
        public static String BI_LOG_PLAY_ERROR = "playerror";

        /**
         * 页面滚动
         */
        public static String BI_LOG_SCROLLED = "roll";


        /**
         * 页面间跳转
         */
        public static  String BI_LOG_ENTRANCEVIEW = "entranceview";




    }

    /**
     * 日志总头部信息
     */
    public static class MetaData{

        //常量，电视
        public static final String BI_PRODUCT_MODEL = "productModel";
        //创建常量 得到用户id
        public static final String BI_USER_ID = "userId";
        //DA用户的分组ID
        public static final String BI_GROUP_ID ="groupId";
        //MTV用户的ID
        public static final String BI_ACCOUNT_ID ="accountId";
        //拼装是apk的渠道+版本信息，如chaoshi 2.2.0
        public static final String BI_APK_SERIES = "apkSeries";
        //apk的版本
        public static final String BI_APK_VERSION = "apkVersion";
        /**mTV OS版本**/
        public static final String BI_APK_VERSION_CODE = "versionCode";
        /**mTV OS发布时间**/
        public static final String BI_APK_BUILD_DATE = "buildDate";
        /**推广渠道**/
        public static final String BI_PROMOTION_CHANNEL = "promotionChannel";
        /**是否从广告进入的**/
        public static final String BI_APP_ENTER_WAY = "appEnterWay";
        /**
         * 发送日志的上传时间
         */
        public static final String BI_UPLOAD_TIME= "uploadTime";

        /**
         * 天气代码
         */
        public static final String BI_WEATHE_CODE = "weatherCode";

    }
}
