/*
 * Bridges a web page's JavaScript to a native ScalePlayView player. Script calls to execPlayEvent
 * become Messages that playEventHandler handles on the thread that owns it, where numeric event
 * codes drive start, stop, pause, resume, seek, scaling, visibility and placement. getPlayInfo
 * reads position, duration and scale mode back directly on the caller's thread. The shared
 * mTraillerRect is filled by location events and passed to startPlay, so a location event must
 * come before a start event for the player to use the page's placement. playContentType is set on
 * each start and blocks seek, pause and resume while the content is live.
 */
package com.quadarix.viewmodule.webpage;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.quadarix.basectrl.Util;
import com.quadarix.basefunction.Common;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.LogHelper;
import com.quadarix.play.BasePlaySupport;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.ScalePlayView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPlayController{

    private static final String TAG = "WebPlayController --> ";

    public static final String LIVE_PLAY_TYPE = "1";

    /**
     * Holds the tagType of the last started item as text; while it equals "1" the handler refuses
     * seek, pause and resume. It starts as "1", so those events are refused until a start event
     * sets another type.
     */
    public String playContentType = LIVE_PLAY_TYPE;

    // play  info
    public static final String KEY_PLAY_LINKTYPE = "linkType";
    public static final String KEY_PLAY_CONTENTTYPE = "contentType";
    public static final String KEY_PLAY_SID = "sid";
    public static final String KEY_PLAY_TITLE = "title";
    public static final String KEY_PLAY_TYPE = "type";
    public static final String KEY_PLAY_SHOWQR = "qrcode";

    // rect info
    public static final String KEY_TRAILLER_RECT_LEFT = "left";
    public static final String KEY_TRAILLER_RECT_TOP = "top";
    public static final String KEY_TRAILLER_RECT_WIDTH = "width";
    public static final String KEY_TRAILLER_RECT_HEIGHT = "height";

    /**
     * Player placement in pixels, computed from page coordinates by events 1 and 9 and handed to
     * startPlay.
     */
    private Rect mTraillerRect = new Rect();
    /**
     * Set true by the first start event that parses, and never cleared here, not even by a stop
     * event.
     */
    private boolean mInitPlay = false;

    private ScalePlayView mTrailler;        //movie play
    private BasePlaySupport mPlayer = BasePlaySupport.getInstance();
    protected int mCurVideoScale = 0;

    public WebPlayController(Context context, ScalePlayView mTrailler) {
        this.mTrailler = mTrailler;
    }

    /**
     * Returns before the event is handled: the code and its string argument are posted as a
     * Message, so all player work runs in playEventHandler in arrival order.
     */
    @JavascriptInterface
    public void execPlayEvent(int playEvent, String value){
        PlayUtil.criticalLog(TAG + "execPlayEvent ==>"+ playEvent + "value ==>" + value);
        Message msg = Message.obtain();
        msg.what = playEvent;
        msg.obj = value;

        playEventHandler.sendMessage(msg);
    }

    /**
     * Codes: 1 gives the current time, 2 the total time, and 3 gives "1" when enlarged or "0"
     * otherwise. Any other code returns an empty string.
     */
    @JavascriptInterface
    public String getPlayInfo(int infoType) {
        String result = "";
        switch (infoType) {
            case 1: // current play time
                PlayUtil.criticalLog(TAG + "get curPlayTime:" + String.valueOf(mTrailler.getCurPlayTime()));

                result = String.valueOf(mTrailler.getCurPlayTime());
                break;
            case 2: // total play time
                PlayUtil.criticalLog(TAG + "get totlePlayTime:" + String.valueOf(mTrailler.getTotlePlayTime()));
                result = String.valueOf(mTrailler.getTotlePlayTime());
                break;
            case 3: // scale mode
                PlayUtil.criticalLog(TAG + "get scaleMode:" + (mTrailler.getIsLarge() ? "1" : "0"));
                result = mTrailler.getIsLarge() ? "1" : "0";
                break;
            default:

                break;
        }

        return result;
    }

    public boolean isInitial(){
        return mInitPlay;
    }

    /**
     * Event codes are 1 and 9 for placement, 2 for start, 3 and 4 for pause and resume, 5 for
     * seek, 6 and 7 for scale, 8 for stop, and 11 and 10 for show and hide; any other code is
     * ignored.
     */
    private Handler playEventHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 6: // large
                    PlayUtil.criticalLog(TAG + "large");
                    mTrailler.setScaleMode(true);
                    break;
                case 7: // small
                    PlayUtil.criticalLog(TAG + "small");
                    mTrailler.setScaleMode(false);
                    break;
                case 5: // seek

                    // The value must be a decimal integer string; a null or non-numeric value
                    // throws NumberFormatException, which is logged, and the position is left
                    // unchanged.
                    if (!LIVE_PLAY_TYPE.equals(playContentType)) {
                        PlayUtil.criticalLog(TAG + "seek:" + (String)msg.obj);

                        try {
                            int seek = Integer.parseInt((String) msg.obj);

                            mTrailler.setSeek(seek);
                        } catch (NumberFormatException e) {
                            PlayUtil.errorLog(TAG + "seek NumberFormatException:" + e);
                        }
                    }else{
                        PlayUtil.errorLog(TAG + "live play seek event handler error");
                    }

                    break;
                case 3: // pause
                    if (!LIVE_PLAY_TYPE.equals(playContentType)) {
                        PlayUtil.criticalLog(TAG + "pause");
                        mTrailler.playPause(false);
                    }else{
                        PlayUtil.errorLog(TAG + "live play pause event handler error");
                    }

                    break;
                case 4: // resume
                    if (!LIVE_PLAY_TYPE.equals(playContentType)) {
                        PlayUtil.criticalLog(TAG + "resume");

                        mTrailler.playPause(true);
                    }else{
                        PlayUtil.errorLog(TAG + "live play resume event handler error");
                    }

                    break;
                case 2: // start play
                    LogHelper.debugLog(TAG, "startPlay:" + (String)msg.obj);

                    try {
                        // Fields are read with opt getters, so a missing key becomes 0 or an empty
                        // string instead of failing; only malformed JSON aborts the start, and
                        // that leaves the view and mInitPlay untouched.
                        JSONObject jsonObject = new JSONObject((String)msg.obj);

                        PlayDefine.PLAY_DATA playData = new PlayDefine.PLAY_DATA();
                        playData.linkType = jsonObject.optInt(KEY_PLAY_LINKTYPE);
                        playData.contentType = jsonObject.optString(KEY_PLAY_CONTENTTYPE);
                        playData.sid = jsonObject.optString(KEY_PLAY_SID);
                        playData.title = jsonObject.optString(KEY_PLAY_TITLE);
                        playData.tagType = jsonObject.optInt(KEY_PLAY_TYPE);
                        playData.playMode = 8;
                        // For example, tagType 1 makes playContentType "1" (live) and turns play
                        // control off. Any other value, including 0 when "type" is absent, turns
                        // it on.
                        playContentType = playData.tagType + "";

                        //detail playcontrol
                        if(playData.tagType == 1){
                            StaticFunction.getGeneralData().setSupportPlayCtrl(false);
                        }else{
                            StaticFunction.getGeneralData().setSupportPlayCtrl(true);
                        }

                        // hasDanmu is set only when the qrcode key is present, and then any value
                        // except "0" makes it true; otherwise PLAY_DATA keeps its own default.
                        if (jsonObject.has(KEY_PLAY_SHOWQR)){
                            playData.hasDanmu = !"0".equals(jsonObject.optString(KEY_PLAY_SHOWQR));
                        }

                        // Uses whatever rectangle the latest location event left, or an empty Rect
                        // if no location event has arrived yet.
                        mTrailler.startPlay(playData, mTraillerRect);
                        mTrailler.setVisibility(View.VISIBLE);

                        mInitPlay = true;
                    } catch (JSONException e) {
                        PlayUtil.errorLog(TAG + "startPlay JSONException:" + e);
                    }

                    break;
                case 8: // stop play
                    PlayUtil.criticalLog(TAG + "stopPlay");

                    // Stopping only hides the view; mInitPlay and playContentType keep their
                    // values.
                    mTrailler.stopPlay();
                    mTrailler.setVisibility(View.INVISIBLE);
                    break;
                case 9: // change location
                    PlayUtil.criticalLog(TAG + "change_location:" + (String)msg.obj);

                    try {
                        JSONObject jsonObject = new JSONObject((String)msg.obj);

                        // Page values are multiplied by 1.5 before Util.convertIn. Right and
                        // bottom are built from left+width and top+height, so the Rect holds
                        // edges: left 100 and width 200 give left convertIn(150) and right
                        // convertIn(450). A missing or non-numeric key makes getInt throw, and any
                        // fields assigned before that key keep their new values.
                        mTraillerRect.left = (int) Util.convertIn(jsonObject.getInt(KEY_TRAILLER_RECT_LEFT)*1.5F);
                        mTraillerRect.top = (int)Util.convertIn( jsonObject.getInt(KEY_TRAILLER_RECT_TOP)*1.5F);
                        mTraillerRect.right = (int) Util.convertIn((jsonObject.getInt(KEY_TRAILLER_RECT_WIDTH) + jsonObject.getInt(KEY_TRAILLER_RECT_LEFT))*1.5F);
                        mTraillerRect.bottom = (int)Util.convertIn( (jsonObject.getInt(KEY_TRAILLER_RECT_HEIGHT) + jsonObject.getInt(KEY_TRAILLER_RECT_TOP))*1.5F);

                        // Unlike event 1, this applies the new rectangle to the running player at
                        // once as x, y, width and height, then reapplies the global video scale.
                        mPlayer.setPlayRect(
                                mTraillerRect.left,
                                mTraillerRect.top,
                                (mTraillerRect.right - mTraillerRect.left),
                                (mTraillerRect.bottom - mTraillerRect.top));

                        mCurVideoScale = Common.getGlobalData().getVideoScale();
                        mPlayer.setChangeScale(mCurVideoScale, true);

                        // Stores the placement as strings under the keys exactly as written,
                        // including "hight" for the height.
                        Common.getPreferenceManager().putString("left", mTraillerRect.left+"");
                        Common.getPreferenceManager().putString("top", mTraillerRect.top+"");
                        Common.getPreferenceManager().putString("width", (mTraillerRect.right - mTraillerRect.left)+"");
                        Common.getPreferenceManager().putString("hight", (mTraillerRect.bottom - mTraillerRect.top)+"");
                    }catch (JSONException e){
                        PlayUtil.errorLog(TAG + "change_location JSONException:" + e);
                    }

                    break;
                case 1: // location
                    PlayUtil.criticalLog(TAG + "location:" + (String)msg.obj);

                    try {
                        JSONObject jsonObject = new JSONObject((String)msg.obj);
                        // Same conversion as event 9, but it only updates the stored Rect; the
                        // change takes effect at the next start event.
                        mTraillerRect.left = (int) Util.convertIn(jsonObject.getInt(KEY_TRAILLER_RECT_LEFT)*1.5F);
                        mTraillerRect.top = (int)Util.convertIn( jsonObject.getInt(KEY_TRAILLER_RECT_TOP)*1.5F);
                        mTraillerRect.right = (int) Util.convertIn((jsonObject.getInt(KEY_TRAILLER_RECT_WIDTH) + jsonObject.getInt(KEY_TRAILLER_RECT_LEFT))*1.5F);
                        mTraillerRect.bottom = (int)Util.convertIn((jsonObject.getInt(KEY_TRAILLER_RECT_HEIGHT) + jsonObject.getInt(KEY_TRAILLER_RECT_TOP))*1.5F);


                    }catch (JSONException e){
                        PlayUtil.errorLog( TAG + "location JSONException:" + e);
                    }

                    break;
                case 11: // show
                    PlayUtil.criticalLog(TAG + "show");
                    mTrailler.setVisibility(View.VISIBLE);
                    break;
                case 10: // hide
                    PlayUtil.criticalLog(TAG + "hide");
                    mTrailler.setVisibility(View.INVISIBLE);
                    break;

                default:

                    break;
            }
        }
    };
}
