/*
 * A transparent layout that hosts a small-window player and forwards nearly every operation to a
 * PlayManager built in init from a default PLAY_CONFIGURATION. Setters become PLAY_STATUS or
 * COMMONEVENT calls on that manager, and getters read values back through getCommonParams or
 * getPlayStatus. Key handling depends on state: once the manager reports scale mode or asks for
 * key events, keys go to it; otherwise ENTER enlarges the view and BACK asks the listener to exit.
 * startPlay hands the manager this view as host layout, stopPlay stops with listeners kept, and
 * finishPlay detaches listeners before finishing.
 */
package com.quadarix.play;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;

import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.play.PlayDefine.COMMONEVENT;
import com.quadarix.play.PlayDefine.EXITTYPE;
import com.quadarix.play.PlayDefine.FINISHTYPE;
import com.quadarix.play.PlayDefine.PLAYFROM;
import com.quadarix.play.PlayDefine.PLAY_CONFIGURATION;
import com.quadarix.play.PlayDefine.PLAY_DATA;
import com.quadarix.play.PlayDefine.PLAY_STATUS;
import com.quadarix.play.PlayDefine.STOPTYPE;
import com.quadarix.play.playevent.OnGetDanmuListener;
import com.quadarix.play.playevent.PlayEventListener;

public class ScalePlayView extends MAbsoluteLayout {
	/**
	 * Owned by this view; both constructors create it through init and nothing in this class
	 * reassigns it.
	 */
	private PlayManager mPlayManager;
	private PlayEventListener mPlayEventListener;

	public ScalePlayView(Context context) {
		super(context);
		init();
	}

	public ScalePlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Both constructors call this, so the manager exists before any other method of the view can
	 * run.
	 */
	private void init(){
		setBackgroundColor(Color.TRANSPARENT);
		PLAY_CONFIGURATION config = new PLAY_CONFIGURATION();
		mPlayManager = new PlayManager(config);
	}
	
	/**
	 * True when the view is enlarged or the manager has asked for key events; dispatchKeyEvent
	 * uses it to decide whether the manager sees keys.
	 */
	public boolean canCatchEvent(){
		return isLargeMode()||isHandleByView();
	}
	
	public void collect(boolean collect){
		mPlayManager.setPlayStatus(PLAY_STATUS.set_collect,collect);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While the manager owns input, every key, down or up, goes to it and its result is
		// returned, so the ENTER and BACK handling below applies only in the small window.
		if(isLargeMode()||canCatchEvent()){
			return mPlayManager.dispatchKeyEvent(event);
		}
		// Only key-down is handled here; up events and other codes fall through to false. The code
		// is normalised through CommonDefine.KeyCode.getKeyCode before comparing.
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			int code = CommonDefine.KeyCode.getKeyCode(event);
			if(code==KeyEvent.KEYCODE_ENTER){
				setScaleMode(true);
				return true;
			}else if(code==KeyEvent.KEYCODE_BACK && null!=mPlayEventListener){
				mPlayEventListener.exit(EXITTYPE.userExit);
				return true;
			}
		}
		
		return false;
	}
	
	public void finishPlay(){
		PlayUtil.criticalLog("ScalePlayView  finishPlay------");
		// Listeners are cleared before the manager finishes, so events raised during finishing
		// reach no caller.
		mPlayManager.setPlayEventListener(null);
		mPlayEventListener = null;
		mPlayManager.finishPlay(FINISHTYPE.USER_SCALE_FINISH);
	}
	
	public double getCurPlayTime() {
		if (mPlayManager != null) {
			// The manager's value is cast to int, so any fraction is dropped before it is widened
			// back to double.
			return (int) mPlayManager.getCommonParams(COMMONEVENT.PLAYEVENT_CUR_PLAYTIME);
		}
		return 0;
	}
	
	public boolean getIsLarge(){
		if(mPlayManager != null){
			Object ret = mPlayManager.getCommonParams(COMMONEVENT.PLAYEVENT_SCREEN_LARGE);
			// A null or non-Boolean result counts as not enlarged.
			return null != ret && ret instanceof Boolean && (boolean) ret;
		}
		return false;
	}
	
	public boolean getPlayStatus() {
		if(mPlayManager != null){
			return (boolean) mPlayManager.getCommonParams(COMMONEVENT.PLAY_PAUSE_STATUS);
		}
		// With no manager this reports true rather than false.
		return true;
	}
	
	public double getTotlePlayTime() {
		if(mPlayManager != null){
			return (int)mPlayManager.getCommonParams(COMMONEVENT.PLAYEVENT_TOTAL_PLAYTIME);
		}
		return 0;
	}
	
	public boolean isHandleByView(){
		Object ret = mPlayManager.getCommonParams(COMMONEVENT.CATCH_KEY_EVENT);
		if(null != ret){
			return (boolean) ret;
		}else{
			return false;
		}
	}
	
	public boolean isInPrepare() {
		if (mPlayManager != null) {
			return mPlayManager.isInPrepare();
		}
		return false;
	}
	public boolean isLargeMode(){
		Object ret = mPlayManager.getPlayStatus(PLAY_STATUS.get_scaleMode);
		if(null != ret){
			return (boolean) ret;
		}else{
			return false;
		}
	}
	
	/**
	 * Ignored while the source is still preparing; the return value tells the caller whether the
	 * request was passed on.
	 */
	public boolean playPause(boolean isPause){
		if(isInPrepare()){
			return false;
		}
		mPlayManager.setPlayStatus(PLAY_STATUS.set_playPause,isPause);
		return true;
	}
	
	public void setCommonEvent(COMMONEVENT event,Object obj){
		mPlayManager.setCommonEvent(event, obj);
	}
	
	public void setCycleMode(boolean isCycleModel) {
		mPlayManager.setPlayStatus(PlayDefine.PLAY_STATUS.set_cycle, isCycleModel);
	}
	
	public void setOnGetDanmuListener(OnGetDanmuListener ll){
		if(mPlayManager != null){
			mPlayManager.setOnGetDanmuListener(ll);
		}
	}
	
	public void setPlayEventListener(PlayEventListener l){
		mPlayEventListener = l;
		mPlayManager.setPlayEventListener(l);
	}
	
	public void setRect(Rect rect){
		mPlayManager.setPlayStatus(PLAY_STATUS.set_rect, rect);
	}
	
	public void setScaleMode(boolean bScale) {
		mPlayManager.setPlayStatus(PLAY_STATUS.set_scaleMode, bScale);
		if(bScale){
			// Entering scale mode also makes the view fill its parent at the origin, since -1 is
			// MATCH_PARENT for width and height; leaving it changes only the manager status, not
			// the layout.
			setMLayoutParams(new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
		}
	}
	
	public void setSeek(int totalTime) {
		if(mPlayManager != null){
			mPlayManager.setSeek(totalTime);
		}
	}
	
	/**
	 * Marks the data as coming from this view before handing it, with this view as the host layout
	 * and the given rectangle, to the manager.
	 */
	public void startPlay(PLAY_DATA playData,Rect rect){
		if(null != playData){
			playData.playFrom = PLAYFROM.scalePlayView;
		}
		PlayUtil.criticalLog("ScalePlayView  startPlay playmode:"+playData.playMode+" sid:"+playData.sid+" contentType:"+playData.contentType
				+"  left:"+rect.left+"  top:"+rect.top+" width:"+rect.right+"  height:"+rect.bottom);
		mPlayManager.startPlay(getContext(), this, rect, playData);
	}
	
	public void stopPlay(){
		PlayUtil.criticalLog("ScalePlayView  stopPlay------");
		// Unlike finishPlay, this leaves both listener references attached.
		mPlayManager.stopPlay(STOPTYPE.USERSTOP);
	}
}
