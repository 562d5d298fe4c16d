/*
 * Singleton that asks PlayHttpHelper for play data and passes the results to the caller's
 * callbacks. Each public request method stores the sid and callback, resets the retry count and
 * starts the matching request. The HTTP callback reads the parsed result from
 * StaticFunction.getGeneralData() and passes it to a completion method, which calls the stored
 * callback. Only the live, long and short video path retries: it repeats once after RETRY_INTERVAL
 * and then reports STATE_ERROR with null. All state sits in fields of one shared instance, so a
 * new request replaces the sid, callback and retry count of one still in flight.
 */
package com.quadarix.play.helper;

import android.text.TextUtils;

import com.quadarix.basefunction.BaseTimer;
import com.quadarix.basefunction.BaseTimer.TimerCallBack;
import com.quadarix.basefunction.CommonDefine.HTTP_STATE;
import com.quadarix.basefunction.InterfaceDefine.HttpCallback;
import com.quadarix.basefunction.SpecialDefine.KEY_APPDATA;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.basefunction.detail.DetailDefine.INFO_DETAIL;
import com.quadarix.basefunction.detail.NetDetailDefine.NetDetailDataDefine;
import com.quadarix.basefunction.live.LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.home.http.PlayHttpHelper;
import com.quadarix.play.PlayUtil;

import java.util.List;

public class RequestPlayInfoHelper {
	
	   private static final String TAG="RequestPlayInfoHelper";
		
		/**
		 * With a limit of 1, a failed request is retried once, so there are two attempts in all.
		 */
		private int MAX_RETRY_COUNT = 1;
		/**
		 * Delay passed to mRetryTimer.startTimer before the retry runs.
		 */
		private int RETRY_INTERVAL = 100;

		/**
		 * Retries used by the current live, long or short request; each public request method sets
		 * it back to 0.
		 */
		private int mCurRetryCount = 0;
		
		/**
		 * The retry reads this field, not the original argument.
		 */
		private String mplaySid;

		private static RequestPlayInfoHelper mRequestPlayInfoHelper=null;
		private BaseTimer mRetryTimer=new BaseTimer();
		private PlayInfoCallBack mPlayInfoCallBack; 
		private PlayInfoNetCallBack mPlayInfoNetCallBack;
		private PlayInfoDetailCallBack mPlayInfoDetailCallBack;
		private String tagCode;
		private int num;
		/**
		 * 2 selects long video and 1 selects short video in doRequest; it is kept so that a retry
		 * uses the same kind.
		 */
		private int mShortOrNo;
		
		public interface PlayInfoCallBack{
			void callback(HTTP_STATE state, DetailDefine.INFO_DETAIL infoDetail);
		}
		public interface PlayInfoNetCallBack{
			void callback(HTTP_STATE state, INFO_CHANNELITEM infoDetail);
		}
		public interface PlayInfoDetailCallBack {
			void callback(HTTP_STATE state, NetDetailDataDefine netDetailDataDefine);
		}
		List<NetDetailDataDefine> detailNetDatas;
		/**
		 * Created lazily on the first call and then shared by every caller.
		 */
		public static RequestPlayInfoHelper getInstance(){
			if(mRequestPlayInfoHelper==null) mRequestPlayInfoHelper=new RequestPlayInfoHelper();
			return mRequestPlayInfoHelper;
			
		}
		
		private void log(String msg){
			PlayUtil.requestLog(msg, false);
		}
		
		private void errorLog(String msg){
			PlayUtil.requestLog(msg, true);
		}
		
		public void setPlayInfoCallBack(PlayInfoCallBack playInfoCallBack){
			mPlayInfoCallBack = playInfoCallBack;
		}
		public void setPlayInfoDetailCallBack(PlayInfoDetailCallBack playInfoDetailCallBack){
			mPlayInfoDetailCallBack = playInfoDetailCallBack;
		}
		/**
		 * H5 requests never retry; the callback runs once with whatever state the HTTP layer
		 * reports.
		 */
		public void requestH5PlayInfo(String sid, String title,PlayInfoCallBack playInfoCallBack){
			mplaySid = sid;			
			mPlayInfoCallBack = playInfoCallBack;	
			mCurRetryCount = 0;
			doH5PlayRequest(sid, title);
		}
		public void requestNetPlayInfo(INFO_CHANNELITEM infoLivechannelItem,boolean vip,PlayInfoNetCallBack playInfoNetCallBack){
			mplaySid = infoLivechannelItem.sid;
			mPlayInfoNetCallBack = playInfoNetCallBack;	
			mCurRetryCount = 0;
			doNetRequest(infoLivechannelItem,vip);
		};
		public void requestDetailPlayInfo(String sid,PlayInfoDetailCallBack playInfoCallBack){
			mplaySid = sid;	
			mPlayInfoDetailCallBack = playInfoCallBack;	
			mCurRetryCount = 0;
			doDetailRequest(sid);
		}
		/**
		 * When isLive is false and shortOrNo is neither 1 nor 2, doRequest sends no request, so
		 * the callback is never called.
		 */
		public void requestPlayInfo(String sid,boolean isLive,int shortOrNo, PlayInfoCallBack playInfoCallBack){
			log("requestPlayInfo  begin  sid:"+sid);
			mplaySid = sid;
			mPlayInfoCallBack = playInfoCallBack;	
			mCurRetryCount = 0;
			mShortOrNo = shortOrNo;
			doRequest(sid,isLive,shortOrNo);
		}

		private void doRequest(final String sid,final boolean isLive, final int shortOrNo){
			HttpCallback callback = new HttpCallback() {
				@Override 
				public void onState(HTTP_STATE state) {
					// Success alone is not enough: the matching cached detail must exist and have
					// a non-empty sid, or the error and retry path is taken.
					if(state == HTTP_STATE.STATE_SUCCESS)
					{			
						INFO_DETAIL temp=null;
						if (isLive){
							temp=StaticFunction.getGeneralData().getPlayLiveInfo();
						}else {
							// Any other shortOrNo leaves temp null, which routes a success to
							// requstError.
							if (shortOrNo==2){//longvideo
								temp=StaticFunction.getGeneralData().getPlayDetail();
								
							}else if (shortOrNo==1){//shortvideo
								temp=StaticFunction.getGeneralData().getShortVideoItemDetail();
							}
							
						}

						if (temp!=null&&!TextUtils.isEmpty(temp.sid)){
							requestComplete(temp,state);
						}else {
							requstError( isLive, state);
						}
					}
					else{
						requstError( isLive, state);
					}
				}
			};
			if(isLive){
				PlayHttpHelper.getInstance().requestLiveInfo(sid, callback);
			}
			else{
				if (shortOrNo==2){//longvideo
					PlayHttpHelper.getInstance().requestPlayDetail(sid, callback);
				}else if (shortOrNo==1){//shortvideo
					PlayHttpHelper.getInstance().requestShortVideoItemInfo(sid, callback);
				}
				
			}
		}
		private void doH5PlayRequest(final String sid, final String title){
			HttpCallback callback = new HttpCallback() {
				@Override 
				public void onState(HTTP_STATE state) {
					LogHelper.debugLog(TAG," doH5PlayRequest--->HTTP_STATE == "+state);
					// Reads the cached H5 source list whatever the state; requestComplete replaces
					// it with null if it lacks a sid, so STATE_SUCCESS can arrive with null.
					INFO_DETAIL infoDetail = (INFO_DETAIL) StaticFunction.getGeneralData().getAppData(KEY_APPDATA.KEY_WEB_PAGE_PLAYSOURCE_LIST);
					LogHelper.debugLog(TAG,"infoDetail == >"+infoDetail);
					requestComplete(infoDetail,state);
				}
			};
			PlayHttpHelper.getInstance().requestH5VideoInfo(sid, title, callback);
		}
		private void doNetRequest(final INFO_CHANNELITEM infoChannelItem,final boolean isVip){
			HttpCallback callback = new HttpCallback() {
				@Override
				public void onState(HTTP_STATE state) {
					requestNetComplete(infoChannelItem, state);
				}
			};
			PlayHttpHelper.getInstance().requestNetDetailParser(infoChannelItem,callback);
        }
		private void doDetailRequest(final String sid){
			HttpCallback callback = new HttpCallback() {
				@Override
				public void onState(HTTP_STATE state) {
					// Forwarded as read, without a null check, so the callback can receive null
					// with any state.
					NetDetailDataDefine detailNetData = (NetDetailDataDefine) StaticFunction.getGeneralData().getAppData(
							KEY_APPDATA.KEY_SOURSELIST);
					requestDetailComplete(detailNetData, state);
				}

			};
			PlayHttpHelper.getInstance().requestDetailParser(sid, callback);
		
	    }
		/**
		 * Trace: first failure, count 0 < 1, so the count becomes 1 and doRequest reruns after the
		 * delay; second failure, 1 < 1 is false, so the callback gets STATE_ERROR and null. The
		 * retry uses mplaySid and mShortOrNo, so a request started during the delay changes what
		 * is retried.
		 */
		private void requstError(final boolean isLive, final HTTP_STATE state) {
			errorLog("request playInfo error");
			if (mCurRetryCount< MAX_RETRY_COUNT){
				mCurRetryCount++;
				errorLog("less than max retry count! retry!");
				mRetryTimer.startTimer(RETRY_INTERVAL, new TimerCallBack() {
					@Override
					public void callback() {
						doRequest(mplaySid, isLive, mShortOrNo);
					}
				});
			}
			else{
				errorLog("reach max retry count!");
				requestComplete(null, HTTP_STATE.STATE_ERROR);
			}
		}
		
		/**
		 * The callback receives info only if it has a non-empty sid, otherwise null, always with
		 * the given state; nothing happens when no callback is set.
		 */
		private void requestComplete(INFO_DETAIL info,
				HTTP_STATE state) {
			
			log("requestComplete");
			
			if(mPlayInfoCallBack!=null){
				if(info != null && !TextUtils.isEmpty(info.sid)){
					mPlayInfoCallBack.callback(state, info);
				}
				else{
					mPlayInfoCallBack.callback(state, null);
				}
			}
			
		}
		
		/**
		 * Returns the same channel item object that was passed to requestNetPlayInfo, along with
		 * the HTTP state.
		 */
		private void requestNetComplete(
				INFO_CHANNELITEM infoLivechannelItem,HTTP_STATE state){
			 if(mPlayInfoNetCallBack!=null){
				if(infoLivechannelItem!=null){
					mPlayInfoNetCallBack.callback(state, infoLivechannelItem);
				}
				else{
					mPlayInfoNetCallBack.callback(state, null);
				}
			} 
		};
		
		private void requestDetailComplete( NetDetailDataDefine detailNetData,
				HTTP_STATE state){
			if(mPlayInfoDetailCallBack!=null){
				mPlayInfoDetailCallBack.callback(state, detailNetData);
			} 
		};
		public void setNetDetailData(List<NetDetailDataDefine> detailNetDatasFromPlay){
			this.detailNetDatas = detailNetDatasFromPlay;
		};
}
