/*
 * Hosts a remote HTML page in a WebView scaled for a 1280-wide layout, forwards remote-control
 * keys to the page as numeric codes, and lets the page call back through three JavaScript bridges:
 * localObj for a 404 check, Android for music, page jumps and device info, and PlayController for
 * the embedded player. onCreate reads the start URL and keyword from the jump helper or from saved
 * state, configures the WebView and attaches the bridges; onStop detaches them and marks the page
 * stopped, and onResume attaches them again. Bridge methods run on a WebView thread, so jumps are
 * handed to execEventHandler or posted to the shared handler, and JSON links are routed to play,
 * short-video, upgrade or launcher pages through jumpToAnotherPage. Player events flow back to the
 * page as execCommonEvent script calls with JSON arguments.
 */
package com.dalrerio.live.pages.webpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrerio.live.BaseLiveActivity;
import com.dalrerio.live.EagleConfigManager;
import com.dalrerio.live.base.R;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.CommonUtil;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.MusicPlayer;
import com.quadarix.helper.UtilHelper;
import com.quadarix.helper.home.HomeJumpManager;
import com.quadarix.helper.jump.ExtraJumpParser;
import com.quadarix.helper.play.StorageHelper;
import com.quadarix.module.jump.PageInfoGen;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.ScalePlayView;
import com.quadarix.play.playevent.AbstractPlayEventListener;
import com.quadarix.play.playevent.PlayEventListener;
import com.quadarix.viewmodule.webpage.WebPlayController;
import com.belravex.api.auth.AuthManager;
import com.belravex.api.util.DeviceInfoUtil;
import com.quadarix.basefunction.MD5Util;
import com.belravex.api.util.NetWorkUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebpageActivity extends BaseLiveActivity {
	/**
	 * Set to TAG in the constructor and used as the prefix of the log titles.
	 */
	private String logTitle;
	private static final String TAG = "WebpageActivity"; 
	private WebView mWebView;
	/**
	 * True once onPageFinished has run; set back to false when the page's HTML contains a 404
	 * marker. While false, back exits instead of reaching the page.
	 */
	private boolean webLoadFlag;
	/**
	 * Set by a load error or by either of two known console messages; once set, back exits the
	 * page.
	 */
	private boolean webLoadErrorFlag;
	/**
	 * Set in onStop and cleared in onResume; while set, the Android bridge's execCommonEvent
	 * returns "0" without acting.
	 */
	private boolean mHasStopPage;
	private ScalePlayView mPlayer;
	
	private View loadingBar = null;
	
	private WebPlayController mPlayController;
	
	/**
	 * Also written to saved state under "sid" so a recreated activity keeps it.
	 */
	private String webLoadUrl = "";
	/** The page that the web view last started; the bridges answer only pages of webLoadUrl's host. */
	private volatile String webPageUrl;
	/**
	 * Keyword forwarded by the opening page and returned by getCommonInfo("4"); null when the
	 * forward values lack it.
	 */
	private String mKeyWord = "";

	public WebpageActivity(){
		logTitle = WebpageActivity.TAG;
		webLoadFlag=false;
		webLoadErrorFlag=false;
	}
	
	/**
	 * Whether the bridge started music, so onStop knows to stop it.
	 */
	private boolean musicPlay = false;
	/**
	 * URL currently loaded in MusicPlayer; a play request with the same URL resumes instead of
	 * reloading.
	 */
	private String musicPlauUrl = "";
	
	/**
	 * Bound to the thread that constructs the activity, so messages sent from the bridge thread
	 * are handled there; only 4 (encoded extra-jump string) and 400 (JSON link) act, and other
	 * namespaces fall to the default branch.
	 */
	private Handler execEventHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:
				String data = (String) msg.obj;
				setJumpPage(data);
				break;
			case 400:
				routesJumpToPage((String) msg.obj);
				break;

			default:
				break;
			}
		}
	};
	
	protected String getTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A fresh start reads the jump data; a recreated activity uses what onSaveInstanceState
		// stored.
		if (savedInstanceState == null) {
			Map forwardValues = StaticFunction.getJumpHelper().getPageData().forwardValues;
			// Without forward data there is no URL to load, so the page closes before any view is
			// built.
			if (forwardValues == null){
				this.exitPage();
				return;
			}
			
			webLoadUrl = (String) forwardValues.get("sid");
			mKeyWord = (String) forwardValues.get("keyword");
		} else {
			webLoadUrl = savedInstanceState.getString("sid", "");
			mKeyWord = savedInstanceState.getString("keyword", "");
		}
		
		setContentLayout(R.layout.activity_webview);
		
		loadingBar = findView(R.id.list_loading);
		
		mWebView = (WebView) findView(R.id.webview);
		// Hidden until onPageFinished so a half-loaded page is not shown.
		mWebView.setVisibility(View.GONE);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		
		webSettings.setAppCacheEnabled(true);
		// 1024*1024*5 = 5,242,880 bytes of app cache.
		webSettings.setAppCacheMaxSize(1024*1024*5);
		webSettings.setAllowFileAccess(true);
		
		String appCachePath = StaticFunction.getContext().getCacheDir().getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDatabasePath(appCachePath);
		// After recreation the saved history replaces a fresh load of webLoadUrl.
		if ( savedInstanceState != null ) {
			mWebView.restoreState( savedInstanceState );
		} else {
			mWebView.loadUrl(webLoadUrl);
		}
		// Zoom percent that makes a 1280-wide page fill the screen width.
		int mInitialScale = getScale();
		mWebView.setInitialScale(mInitialScale);
		mWebView.setBackgroundColor(0);
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Recorded for every page the view starts, including later navigations, so the
				// bridges can compare its host with webLoadUrl's.
				webPageUrl = url;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Sends the whole document markup to JavaScriptLocalObj.showSource; that call runs
				// later on the bridge thread, so its 404 reset can override the true set below.
				view.loadUrl("javascript:window.localObj.showSource('<head>'+"
						+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				webLoadFlag = true;
				mWebView.setVisibility(View.VISIBLE);
				showLoading(false);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Makes back exit the activity instead of reaching a page that failed.
				webLoadErrorFlag = true;
				LogHelper.releaseError(logTitle + ".onReceivedError",
						"description=" + description);
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				if (!TextUtils.isEmpty(consoleMessage.message())) {
					LogHelper.releaseError(logTitle + ".onConsoleMessage", consoleMessage.message());
					
					// These two exact console messages count as load failures too.
					if ("Web Console: exit web page exception".equals(consoleMessage.message())) {
						webLoadErrorFlag = true;
					} else if ("Exception: Android.log is undefined".equals(consoleMessage.message())) {
						webLoadErrorFlag = true;
					}
				}
				return super.onConsoleMessage(consoleMessage);
			}
		});

		// The listener attached here is cleared in onStop and attached again in onResume.
		mPlayer = (ScalePlayView)findView(R.id.player_view);
		mPlayController = new WebPlayController(StaticFunction.getContext(), mPlayer);
		mPlayer.setPlayEventListener(mPlayListener);
		LogHelper.debugLog(logTitle + ".onCreate", "webLoadUrl = " + webLoadUrl);
		addJavascriptInterfaces();
	}

	/** The page's bridges: onStop removes them, onResume adds them again. */
	private void addJavascriptInterfaces() {
		mWebView.addJavascriptInterface(new JavaScriptLocalObj(), "localObj");
		mWebView.addJavascriptInterface(new WebAppInterface(StaticFunction.getActivity()),
				"Android");
		mWebView.addJavascriptInterface(mPlayController, "PlayController");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// sid and keyword are read back in onCreate; saveState keeps the WebView history for
		// restoreState.
		super.onSaveInstanceState( outState );
		outState.putString("sid", webLoadUrl);
		outState.putString("keyword", mKeyWord);
		mWebView.saveState( outState );
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume turns play-control support off in the shared general data.
		StaticFunction.getGeneralData().setSupportPlayCtrl(false); 
		// Only after onStop were the listener and bridges removed, so only then are they restored.
		if (mHasStopPage) {
			mHasStopPage = false;
			if ( mPlayer != null ){
				mPlayer.setPlayEventListener(mPlayListener);
			}
			if ( mWebView != null ){
				addJavascriptInterfaces();
			}
		}
	}
	
	/**
	 * Real display size in pixels, taken from the application context.
	 */
	private Point getSize() {
		Context context = StaticFunction.getContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Point p = new Point(dm.widthPixels, dm.heightPixels);
		return p;
	}
	
	
	/**
	 * Fixed design size of the pages, 1280 by 720.
	 */
	public static Point getPageSize() {
		Point p = new Point(1280,720);
		return  p;
	}

	/**
	 * Integer percent of device width over page width: 1920 gives 192000/1280 = 150, and 1366
	 * gives 106, truncated from 106.7.
	 */
	public int getScale() {
		Point deviceSize = getSize();
		Point docSize = getPageSize();
		int scale = ((deviceSize.x * 100) / docSize.x);
		return scale;
	}
	
	/**
	 * With no content type, the event goes to the player; for type "1" the down events of left,
	 * right and enter are consumed here and never reach the player; other types are logged and
	 * passed on.
	 */
	private boolean isLivePLayType(KeyEvent event){
		String playType = "";
		if ( mPlayController != null ){
			playType  = mPlayController.playContentType;
			if ( playType == null || playType.equals("") ){
				return mPlayer.dispatchKeyEvent(event);
			}
			
			if ( "1".equals(playType) ){
				int keyMap = CommonDefine.KeyCode.getKeyCode(event);
				if ( event.getAction() == KeyEvent.ACTION_DOWN ){
					switch (keyMap) {
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_DPAD_RIGHT:
					case KeyEvent.KEYCODE_ENTER:
						return true;
					}
				}
			} else {
				LogHelper.debugLog(logTitle, "vod play type" + playType );
			}
		}
		return mPlayer.dispatchKeyEvent(event);
		
	}
	
	@Override
	public boolean onKeyDown(KeyEvent event) {
		boolean flag = true;
		// While the player can take events it gets every key; otherwise key downs are translated
		// into page codes.
		if ( mPlayer != null && mPlayer.canCatchEvent() ){
			flag = mPlayer.dispatchKeyEvent(event);
		}else{
			int keyMap = CommonDefine.KeyCode.getKeyCode(event);
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// the page expects 1-6 for left, up, right, down, enter and back
				switch (keyMap) {
				case KeyEvent.KEYCODE_BACK:
					// Back exits when the page never finished loading, showed a 404, or reported
					// an error; otherwise the page handles it as code 6.
					if (webLoadFlag == false || webLoadErrorFlag) {
						exitPage();
					} else {
						dispatchKeyEventToWebView(6);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					dispatchKeyEventToWebView(2);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					dispatchKeyEventToWebView(4);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					dispatchKeyEventToWebView(1);
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					dispatchKeyEventToWebView(3);
					break;
				case KeyEvent.KEYCODE_ENTER:
					dispatchKeyEventToWebView(5);
					break;
				default:
					flag = super.onKeyDown(event);
					break;
				}
			} else {
				// Key up and other actions go to the base class.
				flag = super.onKeyDown(event);
			}
		}
		return flag;
	}
	
	/**
	 * Calls the page's global dispatchKeyEvent function; for example, up becomes
	 * javascript:dispatchKeyEvent(2).
	 */
	void dispatchKeyEventToWebView(int keyCode) {
		mWebView.loadUrl("javascript:dispatchKeyEvent("+keyCode+")");
	}
	
	/**
	 * Target of the "Android" bridge; its methods run on a WebView thread, not the main thread.
	 */
	public class WebAppInterface {

		WebAppInterface(Activity c) {
		}

		@JavascriptInterface
		public void back() {
			// Posted to the shared handler so the player event and the exit run on its thread
			// rather than the bridge thread.
			StaticFunction.getHandler().post(new Runnable() {
				@Override
				public void run() {
					// Event 8 is the same one jumpToLauncherHot sends before leaving.
					mPlayController.execPlayEvent(8, "");
					StaticFunction.getGeneralData().setSupportPlayCtrl(false);
					exitPage();
				}
			});
		}

		@JavascriptInterface
		public String execCommonEvent(final int namespace, final String value) {
			LogHelper.debugLog(logTitle, "execCommonEvent:" + namespace + " value:" + value);
			// Calls made after onStop, or from a page whose host differs from the start URL's, are
			// ignored; the return is "0" either way.
			if (mHasStopPage || !UtilHelper.isSameHost(webPageUrl, webLoadUrl))
				return "0";

			switch (namespace) {
			case 1: //音乐播放
				Message msg = new Message();
				msg.what = namespace;
				musicPlay = true;
				// A new URL is loaded and then played; the same URL only resumes through play().
				if (!musicPlauUrl.equals(value)) {
					musicPlauUrl = value;
					MusicPlayer.getInstance().startPlayUrl(musicPlauUrl);
				}
				MusicPlayer.getInstance().play();
				
				execEventHandler.sendMessage(msg);
				break;
			case 2: //音乐暂停
				MusicPlayer.getInstance().pause();
				Message pauseMsg = new Message();
				pauseMsg.what = namespace;
				execEventHandler.sendMessage(pauseMsg);
				break;
			case 3: //音乐停止
				// Clearing the URL makes the next play request load it again.
				musicPlay = false;
				musicPlauUrl = "";
				MusicPlayer.getInstance().stop();
				Message stopMsg = new Message();
				stopMsg.what = namespace;
				execEventHandler.sendMessage(stopMsg);
				break;
			case 4: //跳转到第三方H5或者内置页面
			case 400: //跳转到第三方H5或者内置页面
				// The value travels with the message: 4 carries an encoded extra-jump string for
				// setJumpPage, and 400 carries a JSON link for routesJumpToPage.
				Message m = new Message();
				m.what = namespace;
				m.obj = value;
				execEventHandler.sendMessage(m);
				break;	
				
			default:
				Message mOther = new Message();
				mOther.what = namespace;
				execEventHandler.sendMessage(mOther);
				break;
			}

			return "0";
		}

		@JavascriptInterface
		public void log(String msg) {
			LogHelper.debugLog(logTitle, msg);
		}

		@JavascriptInterface
		public String md5Encrypt(String stringToEncrypt) {
			// Hashes the input with a constant suffix appended, and logs the digest.
			String s = MD5Util.getMD5String(stringToEncrypt + "MD5_SALT_PLACEHOLDER");
			LogHelper.debugLog(logTitle, s);
			return s;
		}

		// key is the numeric code of the requested info
		@JavascriptInterface
		public String getCommonInfo(String key) {
			String result = "";
			// Null, empty or other-host requests get "". A key that is not a decimal integer makes
			// Integer.parseInt throw NumberFormatException.
			if (key != null && key.length() > 0 && UtilHelper.isSameHost(webPageUrl, webLoadUrl)) {
				switch (Integer.parseInt(key)) {
				case 2:
					// Cases 2 and 8 return their value directly instead of going through result.
					return StorageHelper.getInstance().getLongConnectUserID();
				case 3://app version
					result =  UtilHelper.getVersionName();
					break;
				case 4:
					if ( mKeyWord != null  ){
						result = mKeyWord;
					}
					break;
				case 5:
					result = AuthManager.getInstance().getAccessToken();
					break;
				case 6:
					result = "";
					break;
				case 7:
					// Codes 7 and 17 give the same MAC address.
					result = NetWorkUtil.getMacAddress(StaticFunction.getContext());
					break;
				case 17:
					result = NetWorkUtil.getMacAddress(StaticFunction.getContext());
					break;
				case 8:
					return StaticFunction.getMiddleware().getVirtualId();
				case 13: //IP of the TV set
					result = CommonUtil.getIpAdd(StaticFunction.getContext());
					break;
				case 14:
					result = DeviceInfoUtil.getModelInfo();
					break;
				case 16:
					result = DeviceInfoUtil.getNetworkStatus();
					break;
				case 15:
					result = String.valueOf(0);
					break;
				case 18:
					result = DeviceInfoUtil.getManufacturer();
					break;
				default:
					result = "";
					break;
				}
			}

			return result;
		}
	}

	/**
	 * Opens the play page in live mode for one channel, with link type 1 and the channel code as
	 * sid.
	 */
	public void jumpToLiveChannelPlay(String channelCode, String tagCode) {
		Map<String, Object> extraJumperData = new HashMap<String, Object>();
		extraJumperData.put("mode", "live");
		extraJumperData.put("tagCode", tagCode);
		extraJumperData.put("linkType", 1);
		extraJumperData.put("sid", channelCode);
		jumpToAnotherPage(com.dalrerio.live.play.R.string.page_id_play, extraJumperData);
	}

	public void jumpToLiveTagPlay(JSONObject jumpJSON) {
		String tagCode = jumpJSON.optString("tagcode");
		// optString gives "" for a missing key, so the empty check decides: with a tag code,
		// linkValue plays as a channel; otherwise the direct flag is set and the play page opens
		// in live mode with no channel.
		if (tagCode != null && !"".equals(tagCode)) {
			jumpToLiveChannelPlay(jumpJSON.optString("linkValue"), tagCode);
		} else {
			EagleConfigManager.setDirectCCTV(true);

			Map<String, Object> extraJumperData = new HashMap<String, Object>();
			extraJumperData.put("mode", "live");
			jumpToAnotherPage(com.dalrerio.live.play.R.string.page_id_play, extraJumperData);
		}
	}

	/**
	 * Network live: the channel code goes into both channelCode and sid, with link type 4.
	 */
	public void jumpToNetLivePlay(JSONObject jumpJSON) {
		String channelCode = jumpJSON.optString("linkValue");
		String tagCode = jumpJSON.optString("tagcode");
		Map<String, Object> extraJumperData = new HashMap<String, Object>();
		extraJumperData.put("mode", "net");
		extraJumperData.put("channelCode", channelCode);
		extraJumperData.put("sid", channelCode);
		extraJumperData.put("tagCode", tagCode);
		extraJumperData.put("linkType", 4);
		jumpToAnotherPage(com.dalrerio.live.play.R.string.page_id_play, extraJumperData);
	}

	@Override
	public void onStop() {
		// Marked stopped first, so bridge calls that arrive during teardown are ignored.
		mHasStopPage = true;
		// Stops music the bridge started; clearing the URL means a later play loads it again.
		if (musicPlay) {
			musicPlay = false;
			musicPlauUrl = "";
			MusicPlayer.getInstance().stop();
		}
		if ( mPlayer != null ){
			mPlayer.finishPlay();
			// Cleared so player callbacks do not script the page while it is stopped; onResume
			// attaches it again.
			mPlayer.setPlayEventListener(null);
		}
		
		if ( mWebView != null){
			// Removal failures are only logged, so the rest of onStop is not cut short.
			try{
				mWebView.removeJavascriptInterface("localObj");
				mWebView.removeJavascriptInterface("PlayController");
				mWebView.removeJavascriptInterface("Android");
			}catch ( Exception e ){
				LogHelper.debugLog(logTitle, "remove js interface error");
			}
		}
	}

	public void routesJumpToPage(String linkValue) {
		try {
			JSONObject jumpJSON = new JSONObject(linkValue);
			// optInt gives 0 when linkType is missing or not numeric, which routes to
			// jumpToLauncherHot.
			int linkType = jumpJSON.optInt("linkType");

			// 99 is full-screen H5 play, 6 short video, 1 live tag, 4 network live and 98 upgrade;
			// other values do nothing.
			switch (Integer.valueOf(linkType)) {
			case 0:
				jumpToLauncherHot();
				break;
			case 99:
				jumpToFullPlayActivity(jumpJSON);
				break;
			case 6:
				jumpToShortVideoPlay(jumpJSON);
				break;
			case 1:
				jumpToLiveTagPlay(jumpJSON);
				break;
			case 4:
				jumpToNetLivePlay(jumpJSON);
				break;
			case 98:
				jumpToAppUpgrade();
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes the link value and play type through to the play page in "h5FullScreen" mode.
	 */
	private void jumpToFullPlayActivity(JSONObject jumpJSON) {
		Map<String, Object> extraJumperData = new HashMap<String, Object>();
		extraJumperData.put("mode", "h5FullScreen");
		extraJumperData.put("linkValue", jumpJSON.optString("linkValue"));
		extraJumperData.put("playType", jumpJSON.optString("playType"));
		jumpToAnotherPage(com.dalrerio.live.play.R.string.page_id_play, extraJumperData);
	}

	public void jumpToAnotherPage(int pageID, Map<String, Object> extraJumperData) {
		// When the home jump manager asks for it, this page is finished as the new one opens;
		// otherwise it stays under the new page.
		if (HomeJumpManager.getInstance().shouldFinishOnJump()) {
			LogHelper.debugLog(TAG, "HomeJumpManager:finishAndjumpTo");
			StaticFunction.getJumpHelper().finishAndJumpTo(PageInfoGen.generateIntent(StaticFunction.getContext(),
				pageID), extraJumperData, null);
		} else {
			LogHelper.debugLog(TAG, "HomeJumpManager:jumpTo");
			StaticFunction.getJumpHelper().jumpTo(PageInfoGen.generateIntent(StaticFunction.getContext(),
					pageID), extraJumperData);
		}
	}
	
	private void jumpToShortVideoPlay(JSONObject jumpJSON) {
		LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM jumpChannel = new LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM();
		// The JSON linkType string goes into liveType; the item's int linkType is not read from
		// JSON, and a 0 there is replaced by 6 before use as the short-video type.
		jumpChannel.liveType = jumpJSON.optString("linkType");
		jumpChannel.linkValue = jumpJSON.optString("linkValue");
		jumpChannel.channelName = jumpJSON.optString("title");
		jumpChannel.imgUrl = jumpJSON.optString("imgUrl");
		Map<String, Object> jumpData = new HashMap<String, Object>();
		if (jumpChannel.linkType == 0) {
			jumpChannel.linkType = 6;
		}
		jumpData.put(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_SUB_CODE, jumpChannel.linkValue);
		jumpData.put(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_TYPE, jumpChannel.linkType);
		jumpData.put(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_SID, jumpChannel.linkValue);
		jumpData.put(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_TITLE, jumpChannel.channelName);
		jumpData.put(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_IMG_URL, jumpChannel.imgUrl);
		jumpToAnotherPage(R.string.page_id_shortvideo_subject, jumpData);
	}
	
	/**
	 * Opens the settings update page with no extra data and without the finish check of
	 * jumpToAnotherPage.
	 */
	private void jumpToAppUpgrade() {
		Intent upgrade = PageInfoGen.generateIntent(StaticFunction.getContext(),
				R.string.page_id_setting_update);
		StaticFunction.getJumpHelper().jumpTo(upgrade, null);
	}
	
	private void jumpToLauncherHot() {
		// Runs on the shared handler: sends player event 8, then finishes this page, passing
		// returnToLauncherHot=true to the jump helper.
		StaticFunction.getHandler().post(new Runnable() {
			@Override
			public void run() {
				mPlayController.execPlayEvent(8, "");
				Map<String, Object> mapData = new HashMap<String, Object>();
				mapData.put("returnToLauncherHot", "true");
				StaticFunction.getJumpHelper().finish(mapData);
			}
		});
	}
	
	private void setJumpPage(String strJsonLinkValue) {
		// URLDecoder.decode without a charset uses the platform default and turns "+" into spaces;
		// a null parse result means no jump.
		strJsonLinkValue = URLDecoder.decode(strJsonLinkValue);
		CommonDefine.INFO_EXTRAJUMP jumpInfo = ExtraJumpParser.parse(strJsonLinkValue);
		if (jumpInfo != null) {
			StaticFunction.getJumpHelper().jumpTo(PageInfoGen.generateIntent(StaticFunction.getContext(),
				jumpInfo.pageID), jumpInfo.pageInfo);
		}
	}
    
	/**
	 * Target of the "localObj" bridge, called by the script injected in onPageFinished.
	 */
	final class JavaScriptLocalObj {
        @JavascriptInterface
		public void showSource(String html) {
           if( html != null  ){
        	   // Only this marker is checked; on a match webLoadFlag goes false, so back exits the
        	   // page.
        	   if ( html.contains("404 Not Found") ){
        		   webLoadFlag = false;
        	   }
           }
        }
	}
	
	/**
	 * Reports player exits and full-screen changes to the page through the private execCommonEvent
	 * below.
	 */
	private PlayEventListener mPlayListener = new AbstractPlayEventListener(){
		@Override
		public void exit(PlayDefine.EXITTYPE exitType) {
			String exitTypeStr = "";
			// Leaves the enlarged mode before telling the page.
			if ( mPlayer.getIsLarge() ){
				mPlayer.setScaleMode(false);
			}
			// playEndExit maps to normalExit, back and user exits to userExit, anything else to
			// errorExit; the page receives it as namespace 1007 with status "200".
			if (exitType==PlayDefine.EXITTYPE.playEndExit){
				exitTypeStr = "normalExit";
			}else if (exitType==PlayDefine.EXITTYPE.backExit || exitType == PlayDefine.EXITTYPE.userExit) {
				exitTypeStr = "userExit";
			}else{
				exitTypeStr = "errorExit";
			}
			JSONObject playExit = new JSONObject();
			try {
				playExit.put("status", "200");
				playExit.put("exitType", exitTypeStr );
				execCommonEvent(1007, playExit.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onPlayFullScreen(boolean isFull,boolean isUserMode ){
			LogHelper.debugLog(logTitle, "Player, onPlayFullScreen isFull=" + isFull );
			JSONObject windowInfo = new JSONObject();
			try{
				windowInfo.put("status", "200");
				windowInfo.put("hasPlayed", "");
				// Namespace 1003 tells the page whether the player is full screen; hasPlayed is
				// sent as "".
				windowInfo.put("isFull", isFull);
				execCommonEvent(1003, windowInfo.toString());
				LogHelper.debugLog(logTitle, "send Window info: " + windowInfo.toString());
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * INVISIBLE keeps the bar's layout space when it is hidden.
	 */
	private void showLoading(boolean isShow) {
		if (isShow)
			loadingBar.setVisibility(View.VISIBLE);
		else
			loadingBar.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onDestroy() {
		if ( mPlayer != null ){
			mPlayer.finishPlay();
			mPlayer.setPlayEventListener(null);
		}
		// The WebView is detached from its parent before destroy; nulling it makes the null checks
		// in onStop and onResume skip it afterwards.
		if ( mWebView != null ){
			if ( mWebView.getParent() instanceof ViewGroup ){
				((ViewGroup) mWebView.getParent()).removeView(mWebView);
			}
			mWebView.destroy();
			mWebView = null;
		}
	}

	/**
	 * value is inserted as raw script, so it must be a JavaScript expression; JSON object text
	 * works, e.g. javascript:execCommonEvent(1007,{"status":"200","exitType":"userExit"}). This is
	 * separate from the bridge method of the same name that the page calls.
	 */
	private void execCommonEvent(final int namespace, final String value) {
		mWebView.loadUrl("javascript:execCommonEvent("+namespace+","+value+")");
	}
}
