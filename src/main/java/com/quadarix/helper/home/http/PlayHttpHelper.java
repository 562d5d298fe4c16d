/*
 * Lazily created singleton that builds request URLs for program detail, live info, EPG,
 * short-video and channel-list services. Each method hands its URL to execHttp or execSingleHttp
 * along with a parser configured for that request, and the outcome reaches the caller through its
 * HttpCallback. Some methods first look in StaticFunction.getGeneralData() and report success
 * without a request. Others clear a cached app-data key before fetching, so the parser fills it
 * anew.
 */
package com.quadarix.helper.home.http;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dalrerio.live.base.R;
import com.dalrerio.live.data.netchannel.NetSubTagChannelsParserMoretv;
import com.dalrerio.live.data.request.LiveChannelParser;
import com.dalrerio.live.data.requst.H5PlaySourceParser;
import com.dalrerio.live.data.requst.ShortVideoParser;
import com.dalrerio.live.model.isp.IspInfo;
import com.dalrerio.live.util.TimeUtil;
import com.dalrerio.live.voice.VoiceLiveChannelParser;
import com.google.zxing.WriterException;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.InterfaceDefine.HttpCallback;
import com.quadarix.basefunction.SpecialDefine.KEY_APPDATA;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM;
import com.quadarix.helper.BaseHttpHelper;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.TimeServer;
import com.quadarix.helper.UrlParams;
import com.quadarix.helper.UtilHelper;
import com.quadarix.module.parser.DetailParser;
import com.quadarix.module.parser.NetDetailParser;

import java.text.SimpleDateFormat;

/**
 * 主站一些http请求
 */
public class PlayHttpHelper extends BaseHttpHelper {

	private static PlayHttpHelper sInstance;
	private final String TAG = "PlayHttpHelper";
	private PlayHttpHelper(){
		super();
	}
	
	public static PlayHttpHelper getInstance() {
		if(sInstance == null){
			sInstance = new PlayHttpHelper();
		}
		return sInstance;
	}
	
	/**
	 * The QR content is the VOD domain plus "/index.html?" plus param as given; for example, param
	 * "sid=42" gives ".../index.html?sid=42". param is not encoded here.
	 */
	public Bitmap getQRBitmapWithContent(String param) throws WriterException{
        String tempURL = getPoorDomain(getHostUrl(R.string.DOMAIN_VOD)) + "/index.html?" + param;
        Bitmap map = UtilHelper.Create2DCode(tempURL);
        return map;
    }
	
	/**
	 * 下载视频详情接口
	 * @param id
	 * @param handler
	 */
	public void requestPlayDetail(final String id, final HttpCallback handler){
		// The id is sent as the "sid" query value, with the VOD domain and programDetail path from
		// resources.
		String url = id;
		url = UrlParams.buildUrl(getPoorDomain(getHostUrl(R.string.DOMAIN_VOD)),getHostUrl(R.string.vod_programDetail), 
				new UrlParams().put("sid", url));
		execHttp(url, "", false, handler, new DetailParser(KEY_APPDATA.KEY_DETAIL_PLAY));
	}
	
	/**
	 * 下载video详情接口
	 * @param id
	 * @param handler
	 */
	public void requestProgramDetail(String id, HttpCallback handler){
		// Skips the request only when a handler exists and the detail for id is already cached.
		// With a null handler it always fetches.
		if(handler != null && 
				StaticFunction.getGeneralData().getProgramDetail(id) != null){
			handler.onState(CommonDefine.HTTP_STATE.STATE_SUCCESS);
		}else{
			String url = getRequestUrl("eagleData", "/Service/V5/Program?sid=" + id);
			execHttp(url, "", false, handler, new DetailParser(KEY_APPDATA.KEY_DETAIL_PROG));
		}
	}
	
	/**
	 * 查询已缓存的节目列表
	 * @param id
	 * @param sourceCode
	 * @param size
	 * @param orderType
	 * @param start
	 * @param forceReload
	 * @param handler
	 */
	public void requestProgramListOld(String id, String sourceCode, int size, int orderType,
			int start, boolean forceReload, HttpCallback handler){
		// Never sends a request. It only reports whether the list for sourceCode and start is
		// cached: success if it is, error if it is not, and nothing at all for a null handler.
		if(handler != null && StaticFunction.getGeneralData().getProgramList(sourceCode, start) != null){
			handler.onState(CommonDefine.HTTP_STATE.STATE_SUCCESS);
		}else if(handler != null){
            handler.onState(CommonDefine.HTTP_STATE.STATE_ERROR);
		}
		
	}
	
	/**
	 * 获取直播信息
	 * @param id
	 * @param handler
	 */
	public void requestLiveInfo(String id, HttpCallback handler){
		UrlParams params = new UrlParams();
		String prefix = getHostUrl(R.string.live_programUrl);
		// Fixed query values apart from sid; ispCode is always sent empty.
		params.put("playDate", "1");
		params.put("type", "1");
		params.put("sid", id);
		params.put("version", "2");
		params.put("ispCode", "");

		String url = UrlParams.buildUrl(getPoorDomain(getHostUrl(R.string.DOMAIN_VOD)),prefix,params);		
    	LiveChannelParser parser = new LiveChannelParser();
    	// The parse mode tells LiveChannelParser what result this response yields; the other live
    	// requests in this class set their own modes.
    	parser.setParseMode(KEY_APPDATA.KEY_PARSEMODE_LIVEINFO);
		execHttp(url, "", false, handler, parser);
	}
	
	/**
	 * 获取视频详情
	 * @param sid
	 * @param handler
	 */
	public void requestDetailParser(String sid, HttpCallback handler){
		// sid is appended to the query string as it is, without encoding.
		String url = getRequestUrl("eagleData", "/?service=NetliveService.getProgramDetail&sids=" + sid);
		LogHelper.debugLog(TAG, "requestDetailParser : sid : " + sid);
		execHttp(url, "", false, handler, new NetDetailParser());
	}
	
	/**
	 * 获取视频详情
	 * @param channelItem
	 * @param handler
	 */
	public void requestNetDetailParser(INFO_CHANNELITEM channelItem, HttpCallback handler){
		// channelItem must not be null, since its sid is read here; unlike requestDetailParser,
		// the item itself is also passed to the parser.
		String url = getRequestUrl("eagleData", "/?service=NetliveService.getProgramDetail&sids=" + channelItem.sid);
		LogHelper.debugLog(TAG, "requestDetailParser : sid : " + channelItem.sid);
		execHttp(url, "", false, handler, new NetDetailParser(channelItem));
	}

	/**
	 * 获取8天epg数据
	 */
	public void requestEightDayProgramList(int type, String sid, HttpCallback httpCallback) {
		String url;
		UrlParams params = new UrlParams();
		SimpleDateFormat dateFormatter = TimeUtil.getDateFormat();
		// The date comes from TimeServer's clock, formatted by TimeUtil's pattern, and the same
		// string is used as the "d" value.
		String playDate = dateFormatter.format(TimeServer.getTimeMillis());
		
		LiveChannelParser parser = new LiveChannelParser();
		String version = UtilHelper.getVersionName();
		// A null or empty sid requests the EPG for all channels with an empty "c" and the
		// all-channel parse mode; otherwise sid becomes "c" and the one-channel mode is used.
		if (TextUtils.isEmpty(sid)) {
			params.putInt("type", type).
			put("playDate", playDate);
			parser.setParseMode(KEY_APPDATA.KEY_PARSEMODE_ALL_CHANNEL_LIVE_EIGHT_DAY_PROGRAM);
			url = getRequestUrl("eagleData", 
					"/?service=RecommendService.epg&c=&d=" + playDate + "&version=1&appversion=" + version);
		}else {
			params.putInt("type", type).
			put("playDate", playDate).
			put("sid", sid);
			parser.setParseMode(KEY_APPDATA.KEY_PARSEMODE_ONE_CHANNEL_LIVE_EIGHT_DAY_PROGRAM);
			url = getRequestUrl("eagleData", 
					"/?service=RecommendService.epg&c=" + sid + "&d=" + playDate + "&version=1&appversion=" + version);
		}
		// Uses the shorter execHttp overload, unlike the other requests here.
		execHttp(url, httpCallback, parser);
	}
	
	/**
	 * 获取当前直播的program
	 * @param httpCallback
	 */

	public void requestLiveCurrentPlayProgram(HttpCallback httpCallback) {
		String url = getRequestUrl("eagleData", "/?service=DataService.findCurrentChannelItem");
		LogHelper.debugLog("GeneralHttpHelper.requestLiveCurrentPlayProgram", "livePlayProgramUrl:" + url);
		LiveChannelParser parser = new LiveChannelParser();
		parser.setParseMode(KEY_APPDATA.KEY_PARSEMODE_PLAYPROGRAM);
		execHttp(url, "", false, httpCallback, parser);
	}
	
	public void requestH5VideoInfo(String sid, String H5VideoUrl,
			HttpCallback httpCallback) {
		// H5VideoUrl is sent as the "type" parameter, and sid is also given to the parser.
		String url = getRequestUrl("eagleData", "?service=ActivityService.info&sid=" + sid + "&version=2.2.7&type=" + H5VideoUrl);
		LogHelper.debugLog(TAG, url);
		execHttp(url, httpCallback, new H5PlaySourceParser(sid));
		
	}
	
	/**
	 * @param type code参数
	 * @param requestChannelPage1 type参数
	 * @param page 页码
	 * @param shortVideoCallback
	 */
	public void requestShortVideoInfo(String type, String requestChannelPage1,
			int page, HttpCallback shortVideoCallback) {
		// The parameters cross over: requestChannelPage1 becomes "type" and type becomes "code".
		// For example, type "A", requestChannelPage1 "B" and page 2 give
		// "type=B&page=2&pageSize=50&v=2.1.8&code=A".
		String url = getRequestUrl("eagleData", "/?service=ShortService.typeList&type="
				+ requestChannelPage1 + "&page=" + page + "&pageSize=50&v=2.1.8&code=" + type);
		// The short-video app data is cleared before the request, so that entry holds only what
		// this response parses.
		StaticFunction.getGeneralData().clearAppData(KEY_APPDATA.KEY_SHORTVIDEO);	
		ShortVideoParser parser = new ShortVideoParser();
		// Parser mode 1 is used for type lists, 3 for subject lists and 2 for item info; each
		// method sets its own mode.
		parser.setMode(1);
		execHttp(url, "", false, shortVideoCallback, parser);
	}
	
	/**
	 * @param typeCode code参数
	 * @param shortVideoCallback
	 */
	public void requestShortVideoInfoInCode(String typeCode, HttpCallback shortVideoCallback) {
		String url = getRequestUrl("eagleData", "/?service=ShortService.subjectList&code="
				+ typeCode + "&v=2.1.8");		
		StaticFunction.getGeneralData().clearAppData(KEY_APPDATA.KEY_SHORTVIDEO);	
		ShortVideoParser parser = new ShortVideoParser();
		parser.setMode(3);
		execHttp(url, "", false, shortVideoCallback, parser);	
	}
	
	/**
	 * @param typeCode 请求的code
	 * @param shortVideoCallback
	 */
	public void requestShortVideoItemInfo(String typeCode,
			HttpCallback shortVideoCallback) {
		String url = getRequestUrl("eagleData","/?service=ShortService.info&code=" + typeCode);
		// This clears the item key, not the list key cleared by the other two short-video
		// requests.
		StaticFunction.getGeneralData().clearAppData(KEY_APPDATA.KEY_SHORTVIDEO_ITEM);
		ShortVideoParser parser = new ShortVideoParser();
		parser.setMode(2);
		execHttp(url, "", false, shortVideoCallback, parser);
		
	}

	/**
	 * get normal live channel list
	 */
	public void requestNormalLiveChannelList(HttpCallback handler) {
		LogHelper.debugLog(TAG, " [ requestNormalLiveChannelList ] ");
		String region = null;
		String province = null;
		String isp = null;
		// Region, province and ISP come from the cached ISP info; any that are missing or empty
		// fall back to "0000", "00" and "default". For example, info with region "1100" and an
		// empty isp gives region=1100&province=00&netisp=default.
		IspInfo info = (IspInfo)StaticFunction.getGeneralData().getAppData(KEY_APPDATA.KEY_ISP_INFO);
		if(info != null){
			region = info.region;
			province = info.province;
			isp = info.isp;
		}
		if(TextUtils.isEmpty(region)){
			region = "0000";
		}
		if(TextUtils.isEmpty(province)){
			province = "00";
		}
		if(TextUtils.isEmpty(isp)){
			isp = "default";
		}
		String url = 
				getRequestUrl("eagleData", "/?service=ProgramService.channels&region="+region+"&version=2.3.5"+"&province="+province+"&netisp="+isp+"&appversion="+UtilHelper.getVersionName());
		LogHelper.debugLog(TAG, "[ requestNormalLiveChannelList ] url:" + url);
		LiveChannelParser parser = new LiveChannelParser();
    	parser.setParseMode(KEY_APPDATA.KEY_PARSEMODE_CHANNELONE);
		execHttp(url, "", false, handler, parser);
	}
	
	/**
	 * 获取网络直播子标签频道列表
	 */
	public void requestNetSubtagChannels(String urlParams, HttpCallback handler) {
		String url = getRequestUrl("eagleData","/?service=NetliveService.getProgramList&types="+urlParams+"&v=2.2.2");
		// The parser receives the same types string that is sent in the query.
		NetSubTagChannelsParserMoretv parser = new NetSubTagChannelsParserMoretv(urlParams);

		execHttp(url, "", false, handler, parser);
	}

	/**
	 * 获取Voice直播频道列表Key信息
	 */
	public void requestVoiceLiveChannelKey(HttpCallback handler) {
		String testUrl = getRequestUrl("eagleData", "/?service=VoiceService.voiceList&version=2.2.7&channel=Channel_whaley");
		
		// Unlike the other requests, this one goes through execSingleHttp and passes true as the
		// third argument.
		execSingleHttp(testUrl, "", true, handler, new VoiceLiveChannelParser());
	}

}
