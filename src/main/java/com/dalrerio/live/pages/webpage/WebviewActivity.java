/*
 * Shows a web page on a key-driven screen and lets it drive the native side. onCreate takes the
 * URL from saved state or forwarded jump data, sets up the web view, registers three JavaScript
 * bridges and loads the URL after passing it through UtilHelper.buildMedusaUrl. While the player
 * can catch events it gets the keys; otherwise they become numbered dispatchKeyEvent calls in the
 * page. Page scripts use the bridges to control music, request jumps, read device values and
 * leave, but they get answers only while the current page shares webLoadUrl's host. onStop stops
 * music and playback and removes the bridges, and onResume adds them back.
 */
package com.dalrerio.live.pages.webpage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrerio.live.BaseLiveActivity;
import com.dalrerio.live.base.R;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.CommonUtil;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.MusicPlayer;
import com.quadarix.helper.UtilHelper;
import com.quadarix.helper.jump.ExtraJumpParser;
import com.quadarix.module.jump.PageInfoGen;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.ScalePlayView;
import com.quadarix.play.playevent.AbstractPlayEventListener;
import com.quadarix.play.playevent.PlayEventListener;
import com.quadarix.viewmodule.webpage.WebPlayController;
import com.belravex.api.util.DeviceInfoUtil;
import com.quadarix.basefunction.MD5Util;
import com.belravex.api.util.NetWorkUtil;

import java.net.URLDecoder;
import java.util.Map;

public class WebviewActivity extends BaseLiveActivity
{
	private static final String TAG = "WebviewActivity";
	/**
	 * Tag for the debug logs written by the bridge methods.
	 */
	private String logTitle = "webpagelog";
	private WebView mWebView;
	/**
	 * Set true in onPageFinished and cleared by showSource when the page text holds "404 Not
	 * Found"; together with webLoadErrorFlag it decides whether back goes to the page or exits.
	 */
	private boolean webLoadFlag = false;
	/**
	 * Set by onReceivedError or by two console messages; nothing here clears it, so once set, back
	 * exits directly.
	 */
	private boolean webLoadErrorFlag = false;
	private View loadingBar = null;
	/**
	 * Holds the rewritten URL after onCreate, and that rewritten value is what onSaveInstanceState
	 * stores.
	 */
	private String webLoadUrl = "";
	/** The page that the web view last started; the bridges answer only pages of webLoadUrl's host. */
	private volatile String webPageUrl;
	private String mKeyWord = "";

	/**
	 * Set by onStop and cleared by onResume; execCommonEvent ignores calls while it is set.
	 */
	private boolean mHasStopPage;

	/**
	 * Fixed layout size the page is designed for; getScale compares the screen width against its
	 * width of 1280.
	 */
	public static Point getPageSize()
	{
		return new Point(1280, 720);
	}

	/**
	 * Screen size in pixels, from the display metrics of the shared context.
	 */
	private Point getSize()
	{
		DisplayMetrics dm = StaticFunction.getContext().getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

    /**
     * Handles type 4 from execCommonEvent via execEventHandler: URL-decodes the value, parses it
     * into a page id and page info and jumps; values the parser rejects are ignored.
     */
    private void setJumpPage(String url)
    {
        String utfString = URLDecoder.decode(url);
        CommonDefine.INFO_EXTRAJUMP info = ExtraJumpParser.parse(utfString);
        if (info == null) {
            return;
        }

        StaticFunction.getJumpHelper().jumpTo(PageInfoGen.generateIntent(StaticFunction.getContext(), info.pageID), info.pageInfo);
    }

	private ScalePlayView mPlayer;
	private WebPlayController mPlayController;
	/**
	 * INVISIBLE hides the bar but keeps its layout space.
	 */
	private void showLoading(boolean bIsShow)
	{
		if (bIsShow)
		{
			loadingBar.setVisibility(View.VISIBLE);
		} else
		{
			loadingBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A restored page only gets its URL back; the keyword is not saved.
		if (savedInstanceState != null)
		{
			webLoadUrl = savedInstanceState.getString("page_webPage");
		} else
		{
			Map values = StaticFunction.getJumpHelper().getPageData().forwardValues;
			// Without forwarded values there is no URL, so the page exits before any layout is
			// set, and the return keeps the rest from running on views that don't exist.
			if (values == null)
			{
				this.exitPage();
				return;
			}
            webLoadUrl=(String) values.get("sid");
			mKeyWord=(String) values.get("keyword");
		}
		this.setContentLayout(R.layout.activity_webview);

		loadingBar = this.findView(R.id.list_loading);
		mWebView = (WebView) this.findView(R.id.webview);
		// Stays hidden until onPageFinished shows it and hides the loading bar.
		mWebView.setVisibility(View.GONE);

		WebSettings webSettings = mWebView.getSettings();

		//如果访问的页面中有Javascript，则webview必须设置支持Javascript
		webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // 1024 * 1024 * 5 = 5,242,880 bytes of app cache, stored in the app's cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 5);
        webSettings.setAllowFileAccess(true);
        String appCache = StaticFunction.getContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCache);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabasePath(appCache);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		// A percentage, for example 150 on a 1920-pixel-wide screen, so the 1280-wide page fills
		// the width.
		final int nowScale = getScale();
		mWebView.setInitialScale(nowScale);

		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
			{
                // Returning false leaves the key with the web view instead of handing it to the
                // host.
                return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				// Updated on every navigation, so the bridges check the host of the page now
				// shown, not the first URL.
				webPageUrl = url;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				// The injected script runs later, so showSource may clear webLoadFlag after the
				// next line sets it; it needs the localObj bridge to be registered.
				view.loadUrl("javascript:window.localObj.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				webLoadFlag = true;

				mWebView.setVisibility(View.VISIBLE);
				showLoading(false);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// A failed load makes back exit the activity instead of going to the page.
				webLoadErrorFlag = true;
				LogHelper.releaseError("WebpageActivity.onReceivedError", "description=" + description);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage)
			{
				LogHelper.releaseError("WebpageActivity.onConsoleMessage", consoleMessage.message());
				// These two console messages also count as a failed load.
				if ("Web Console: exit web page exception".equals(consoleMessage.message()) || "Exception: Android.log is undefined".equals(consoleMessage.message()))
				{
					webLoadErrorFlag = true;
				}
				return super.onConsoleMessage(consoleMessage);
			}
		});
		this.mPlayer = (ScalePlayView) this.findView(R.id.player_view);
		// The controller wraps the player and is exposed to the page as the PlayController bridge.
		this.mPlayController = new WebPlayController(StaticFunction.getContext(), this.mPlayer);
		this.mPlayer.setPlayEventListener(this.mPlayListener);
		addJavascriptInterfaces();

        // The URL is rewritten after the bridges are registered and before loading.
        webLoadUrl=UtilHelper.buildMedusaUrl(webLoadUrl);
		LogHelper.debugLog("WebpageActivity.onCreate", "webLoadUrl = " + webLoadUrl);
		mWebView.loadUrl(webLoadUrl);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("page_webPage", webLoadUrl);
	}

	/** The page's bridges: onStop removes them, onResume adds them again. */
	private void addJavascriptInterfaces()
	{
		mWebView.addJavascriptInterface(new JavaScriptLocalObj(), "localObj");
		mWebView.addJavascriptInterface(new WebAppInterface(StaticFunction.getActivity()), "Android");
		mWebView.addJavascriptInterface(mPlayController, "PlayController");
	}

	@Override
	public void onResume()
	{
		// The flag is false on the first resume after onCreate, which has already registered the
		// bridges, so they are only added again after an onStop.
		if (mHasStopPage && mWebView != null)
		{
			mHasStopPage = false;
			addJavascriptInterfaces();
			if (this.mPlayer != null)
			{
				// onStop detached the listener, so it is attached again here.
				this.mPlayer.setPlayEventListener(this.mPlayListener);
			}
		}
	}

	@Override
	public boolean onKeyDown(KeyEvent event)
	{
		// Keys handled below are consumed; only the default branches ask the base class.
		boolean ret = true;

		// The player takes every key first while it can catch events.
		if (mPlayer != null && mPlayer.canCatchEvent())
		{
			ret = mPlayer.dispatchKeyEvent(event);
		} else
		{
			int keyCode = CommonDefine.KeyCode.getKeyCode(event);
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				switch (keyCode)
				{
					case KeyEvent.KEYCODE_BACK:
						// let a loaded page handle back itself
						if (webLoadFlag && !webLoadErrorFlag)
						{
							dispatchKeyEventToWebView(6);
						} else
						{
							this.exitPage();
						}
						break;
					// The page receives left as 1, up as 2, right as 3, down as 4, enter as 5 and
					// back as 6.
					case KeyEvent.KEYCODE_DPAD_LEFT:
						dispatchKeyEventToWebView(1);
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						dispatchKeyEventToWebView(2);
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						dispatchKeyEventToWebView(3);
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						dispatchKeyEventToWebView(4);
						break;
					case KeyEvent.KEYCODE_ENTER:
						dispatchKeyEventToWebView(5);
						break;
					default:
						ret = super.onKeyDown(event);
						break;
				}

			} else
			{
				// Key-up and other actions go to the base class unchanged.
				ret = super.onKeyDown(event);
			}
		}

		return ret;
	}

	/**
	 * Calls the page's global dispatchKeyEvent function with the key number.
	 */
	void dispatchKeyEventToWebView(int key)
	{
		mWebView.loadUrl("javascript:dispatchKeyEvent(" + key + ")");
	}

	/**
	 * Integer percentage of screen width to 1280: 1280 gives 100, 960 gives 75, and 1366 gives
	 * 136600 / 1280 = 106 after truncation.
	 */
	public int getScale()
	{
		Point nowSize = getSize();
		Point pageSize = getPageSize();
		return nowSize.x * 100 / pageSize.x;
	}

	/**
	 * Exposed as localObj; it receives the page text that onPageFinished injects.
	 */
	final class JavaScriptLocalObj
	{
		@JavascriptInterface
		public void showSource(String html)
		{
			if ((html != null) && html.contains("404 Not Found"))
			{
				webLoadFlag = false;
			}
		}
	}

	/**
	 * Exposed to scripts as "Android"; the constructor ignores its activity argument.
	 */
	public class WebAppInterface
	{
		WebAppInterface(Activity c)
		{
		}

		@JavascriptInterface
		public String execCommonEvent(int type, String value)
		{
			LogHelper.debugLog(logTitle, "execCommonEvent:" + type + " value:" + value);
			if (!mHasStopPage && UtilHelper.isSameHost(webPageUrl, webLoadUrl)) {
				Message msg = new Message();
				msg.what = type;
				switch (type) {
					case 1:
						musicPlay = true;
						// Starting the stream only on a new URL means a second play with the same
						// URL just resumes it.
						if(!musicPlauUrl.equals(value)){
							musicPlauUrl = value;
							MusicPlayer.getInstance().startPlayUrl(musicPlauUrl);
						}
						MusicPlayer.getInstance().play();
						break;
					case 2:
						MusicPlayer.getInstance().pause();
						break;
					case 3:
						musicPlay = false;
						musicPlauUrl = "";
						MusicPlayer.getInstance().stop();
						break;
					case 4:
						msg.obj = value;
						break;
					default:
						break;
				}

				execEventHandler.sendMessage(msg);
			}

			return "0";
		}

		@JavascriptInterface
		public String getCommonInfo(String key)
		{

			if (key != null && key.length() > 0 && UtilHelper.isSameHost(webPageUrl, webLoadUrl))
			{
				int keyNum = Integer.parseInt(key);
				switch (keyNum)
				{

					case 7:
						return NetWorkUtil.getMacAddress(StaticFunction.getContext());
					case 15:
						return String.valueOf(0);
					case 8:
						return StaticFunction.getMiddleware().getAppVersion();
					case 16:
						return DeviceInfoUtil.getChannel();
					case 17:
						return NetWorkUtil.getMacAddress(StaticFunction.getContext());
					case 18:
						return DeviceInfoUtil.getSerialNumber();
					case 13:
						return CommonUtil.getIpAdd(StaticFunction.getContext());
					default:
						break;
				}
			} else
			{
				return "";
			}

			return "";
		}

		@JavascriptInterface
		public void log(String msg)
		{
			LogHelper.debugLog(logTitle, msg);
		}

		@JavascriptInterface
		public String md5Encrypt(String value)
		{
			// Appends a fixed suffix to the value before hashing, then logs and returns the
			// digest.
			String encryptVal = MD5Util.getMD5String(value+"MD5_SALT_PLACEHOLDER");
			LogHelper.debugLog(logTitle, encryptVal);
			return encryptVal;
		}

		@JavascriptInterface
		public void back()
		{
			// Posted to the main handler; it sends play event 8 to the controller before the page
			// exits.
			StaticFunction.getHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					mPlayController.execPlayEvent(8, "");
					exitPage();
				}
			});
		}
	}

	/**
	 * True while bridge-started music is playing, so onStop knows to stop it.
	 */
	private boolean musicPlay = false;
	/**
	 * The last started music URL; "" after a stop, so the next play starts the stream again.
	 */
	private String musicPlauUrl = "";
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the activity, and bridge calls get there from the JavaScript thread.
	 */
	private Handler execEventHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
				case 4:
					setJumpPage((String) msg.obj);
					break;
				default:
					break;
			}
		}

	};


	@Override
	public void onStop()
	{
		// Set first, so bridge calls that arrive during teardown are ignored by execCommonEvent.
		mHasStopPage = true;
		if (musicPlay)
		{
			musicPlay = false;
			musicPlauUrl = "";
			MusicPlayer.getInstance().stop();
		}

		if (this.mPlayer != null)
		{
            this.mPlayer.finishPlay();
            this.mPlayer.setPlayEventListener(null);
        }

		if(mWebView != null){
			// Removal failures are only logged, so the rest of the teardown still happens.
			try{
                mWebView.removeJavascriptInterface("localObj");
                mWebView.removeJavascriptInterface("PlayController");
                mWebView.removeJavascriptInterface("Android");
            }catch (Exception e){
				LogHelper.debugLog(logTitle, "remove js interface error");
			}

        }
	}

	@Override
	public void onDestroy()
	{
		// Repeats onStop's player cleanup, then releases the web view.
		if (this.mPlayer != null)
		{
			this.mPlayer.finishPlay();
			this.mPlayer.setPlayEventListener(null);
		}
		if (mWebView != null)
		{
			mWebView.destroy();
		}
	}

	/**
	 * When the player exits, it tells the page by calling jsBridge.playExit().
	 */
	private PlayEventListener mPlayListener = new AbstractPlayEventListener()
	{

		@Override
		public void exit(PlayDefine.EXITTYPE exitType)
		{
			if (mWebView != null)
			{
				mWebView.loadUrl("javascript:jsBridge.playExit()");
			}


		}


	};

}
