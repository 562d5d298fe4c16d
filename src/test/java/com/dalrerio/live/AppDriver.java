package com.dalrerio.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belravex.player.MoreTvPlayer;
import com.dalrerio.live.data.PluginService;
import com.dalrerio.live.module.play.MainActivity;
import com.dalrerio.live.push.PushManager;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.play.BasePlaySupport;
import com.quadarix.helper.TimeServer;
import com.quadarix.module.jump.PageInfoGen;
import com.dalrerio.live.standin.StandInServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Runs the program as its user does: MainActivity started with an intent, PluginService started as the
 * system would start it, remote keys sent to the activity, time moved on the main looper's clock.
 */
public class AppDriver {
    private static StandInServer sServer;
    private static ActivityController<MainActivity> sRunning;
    private static long sClockSeen;

    /** Whether reminders and messages may pop up (the user's notification setting); off unless a test wants them. */
    public boolean popups;

    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public PluginService service;
    private static final Map<WebView, String> sWebPages = new WeakHashMap<WebView, String>();

    /** The stand-in content server on this machine, started once; it sets the host setting. */
    public static synchronized StandInServer server() {
        if (sServer == null) {
            try {
                sServer = StandInServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    /** The launcher intent. */
    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The intent PageInfoGen makes for a page id name (such as page_id_exitapp), with forward values. */
    public static Intent pageIntent(String pageName, Map<String, String> values) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(pageName, "string", app.getPackageName());
        Intent intent = PageInfoGen.generateIntent(app, id);
        for (Map.Entry<String, String> e : values.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        return intent;
    }

    /**
     * Starts the program with the intent. A program that an earlier driver left running in this process
     * is closed first (its activity destroyed), as before a real relaunch.
     */
    public AppDriver launch(Intent intent) {
        if (sRunning != null && !sRunning.get().isDestroyed()) {
            try {
                sRunning.pause().stop().destroy();
            } catch (IllegalStateException e) {
                // Destroyed; only taking its window away failed, on a looper reset since it ran.
            }
        }
        if (SystemClock.elapsedRealtime() < sClockSeen) {
            // a new test, with its clock set back: the program's "now" is read from this machine's clock again
            ReflectionHelpers.setStaticField(TimeServer.class, "sOffset", Long.MIN_VALUE);
        }
        sClockSeen = SystemClock.elapsedRealtime();
        // the stand-in server's hot-programme tips pop up at times of day: only tests of the popups want them
        RuntimeEnvironment.getApplication().getSharedPreferences("live_settings", 0).edit()
                .putBoolean("notification_enabled", popups).commit();
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // frames come at once while the activity is set up (a frame asked for before comes now)
        ShadowChoreographer.setPaused(false);
        nextFrame();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true);
        // from here frames come as the clock moves (settle lets it move a frame at a time when one is
        // asked for), not all at once inside one run of the looper
        ShadowChoreographer.setPaused(true);
        activity = controller.get();
        sRunning = controller;
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null) {
            // kept, as the system keeps a service object until it destroys it
            service = Robolectric.buildService(PluginService.class, started).create().startCommand(0, 1).get();
        }
        settle();
        return this;
    }

    /** Runs what is due on the main looper, giving worker threads (HTTP, player) time to post back. */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 5000;
        while (System.currentTimeMillis() < end) {
            loadWebPages(activity == null ? null : activity.getWindow().getDecorView());
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            } else if (ShadowChoreographer.getNextVsyncTimeNanos() != 0 && otherWindows().isEmpty()) {
                // the clock moves on to the frame asked for (animations run through, as Robolectric's
                // frames do); while a popup window shows, frames wait for WAIT, so that the popup
                // stays its time on the clock
                nextFrame();
                quietSince = System.currentTimeMillis();
                continue;
            } else if (System.currentTimeMillis() - quietSince > 150) {
                return;
            }
            SystemClock.sleep(0);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Moves the clock on to the frame asked for, if one is. */
    private static void nextFrame() {
        long frame = (ShadowChoreographer.getNextVsyncTimeNanos() + 999999) / 1000000;
        if (frame != 0) {
            SystemClock.sleep(Math.max(0, frame - SystemClock.uptimeMillis()));
        }
    }

    /**
     * Lets n seconds pass on the main looper's clock, a second at a time. Worker threads are given time
     * after a second in which the program's own tasks ran, and at the end; a second with none, or only
     * frames (a running frame animation), passes at once.
     */
    public void waitSeconds(double n) {
        long end = SystemClock.uptimeMillis() + (long) (n * 1000);
        while (SystemClock.uptimeMillis() < end) {
            long stepEnd = Math.min(end, SystemClock.uptimeMillis() + 1000);
            boolean busy = false;
            while (SystemClock.uptimeMillis() < stepEnd) {
                // while a frame is asked for, the clock stops at it (frames come a frame apart)
                long frame = (ShadowChoreographer.getNextVsyncTimeNanos() + 999999) / 1000000;
                long task = nextTaskTime();
                busy |= task != 0 && task <= stepEnd;
                long until = frame > SystemClock.uptimeMillis() && frame < stepEnd ? frame : stepEnd;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(until - SystemClock.uptimeMillis()));
            }
            if (busy || SystemClock.uptimeMillis() >= end) {
                settle();
            }
        }
    }

    /** When the main looper's next message is due, besides the choreographer's own (0: none is queued). */
    private static long nextTaskTime() {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (m.getTarget() != null && !m.getTarget().getClass().getName().startsWith("android.view.Choreographer")) {
                    return m.getWhen();
                }
            }
        }
        return 0;
    }

    /** Sends a remote key (UP, DOWN, LEFT, RIGHT, OK, BACK, MENU, 0-9) down and up. */
    public void key(String name) {
        int code;
        switch (name) {
            case "UP": code = KeyEvent.KEYCODE_DPAD_UP; break;
            case "DOWN": code = KeyEvent.KEYCODE_DPAD_DOWN; break;
            case "LEFT": code = KeyEvent.KEYCODE_DPAD_LEFT; break;
            case "RIGHT": code = KeyEvent.KEYCODE_DPAD_RIGHT; break;
            case "OK": code = KeyEvent.KEYCODE_DPAD_CENTER; break;
            case "BACK": code = KeyEvent.KEYCODE_BACK; break;
            case "MENU": code = KeyEvent.KEYCODE_MENU; break;
            default:
                if (name.length() == 1 && Character.isDigit(name.charAt(0))) {
                    code = KeyEvent.KEYCODE_0 + (name.charAt(0) - '0');
                    break;
                }
                throw new IllegalArgumentException("unknown key " + name);
        }
        // through the window, as the system delivers keys: the window's callback (the activity) gets
        // them, and an arrow key that nothing took moves the focus
        long now = SystemClock.uptimeMillis();
        View focused = activity.getWindow().getDecorView();
        for (View other : otherWindows()) {
            // the newest shown window that can take focus has it
            int flags = ((WindowManager.LayoutParams) other.getLayoutParams()).flags;
            if (other.isShown() && (flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                focused = other;
            }
        }
        while (focused.getViewRootImpl() == null) {
            // a window just added has its root from its first frame on, which the system draws at once
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
        android.view.ViewRootImpl window = focused.getViewRootImpl();
        if (!focused.hasWindowFocus()) {
            ((ShadowViewRootImpl) Shadow.extract(window)).callWindowFocusChanged(true);
        }
        if (focused.isInTouchMode()) {
            // a remote's window is not in touch mode (else the first arrow or OK only leaves it)
            ReflectionHelpers.callInstanceMethod(window, "ensureTouchModeLocally",
                    ReflectionHelpers.ClassParameter.from(boolean.class, false));
        }
        window.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        window.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        settle();
    }

    /** The host's home page opens a page of the running program: its intent reaches the host as a new intent. */
    public void open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        controller.newIntent(intent);
        settle();
    }

    /**
     * A push message arrives: JSON with "msgType" comes as the broadcast com.dalrerio.live.push.outmsg
     * (extras msgType and msg, the message's "msg" as text); any other JSON goes to the push service
     * stand-in, which hands a play push to the play page's listener.
     */
    public void push(String json) {
        try {
            JSONObject message = new JSONObject(json);
            if (message.has("msgType")) {
                Intent intent = new Intent("com.dalrerio.live.push.outmsg");
                intent.putExtra("msgType", message.getInt("msgType"));
                if (message.has("msg")) {
                    intent.putExtra("msg", String.valueOf(message.get("msg")));
                }
                RuntimeEnvironment.getApplication().sendBroadcast(intent);
            } else {
                PushManager.getInstance().deliver(json);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("push is not a JSON object: " + json, e);
        }
        settle();
    }

    /** The media file in play ("cctv1.ts"), or null when nothing plays. */
    public static String playing() {
        MoreTvPlayer player = BasePlaySupport.getInstance().getMoreTvPlayer();
        if (player == null || !player.isPlaying() || player.getDataSource() == null) {
            return null;
        }
        String url = player.getDataSource();
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Asserts that the media file plays, giving the player's worker thread (it opens the URL on the
     * stand-in server) a few seconds to answer.
     */
    public void assertPlays(String file) {
        long end = System.currentTimeMillis() + 5000;
        while (!file.equals(playing()) && System.currentTimeMillis() < end) {
            settle();
        }
        Assert.assertEquals(file, playing());
    }

    /** The name of the page id that is current. */
    public String page() {
        int id = StaticFunction.getJumpHelper().getPageId();
        try {
            return activity.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }

    public boolean finished() {
        return activity.isFinishing() || activity.isDestroyed();
    }

    /** The texts that show: the window's visible text views, then the latest toast. */
    public List<String> texts() {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        for (View window : otherWindows()) {
            collect(window, out);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            out.add("toast: " + toast);
        }
        return out;
    }

    /**
     * The windows added through the WindowManager besides activity windows (a popup, a dialog), oldest
     * first.
     */
    private List<View> otherWindows() {
        List<View> out = new ArrayList<View>();
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(manager);
        for (View view : shadow.getViews()) {
            if (view.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                out.add(view);
            }
        }
        return out;
    }

    public boolean shows(String text) {
        for (String t : texts()) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Robolectric's WebView loads nothing: as its engine would, a page newly given to a WebView of the
     * window (a javascript: URL is script, not a page) is fetched, and its client hears the load finish,
     * or the error when the server is not there. No script runs.
     */
    private void loadWebPages(View v) {
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            String url = shadowOf(web).getLastLoadedUrl();
            WebViewClient client = shadowOf(web).getWebViewClient();
            if (url != null && !url.startsWith("javascript:") && !url.equals(sWebPages.get(web)) && client != null) {
                sWebPages.put(web, url);
                client.onPageStarted(web, url, null);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    client.onReceivedError(web, WebViewClient.ERROR_CONNECT, String.valueOf(e), url);
                }
                client.onPageFinished(web, url);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                loadWebPages(g.getChildAt(i));
            }
        }
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof WebView) {
            // the page, and the javascript: URL the program last gave the page's script
            String last = shadowOf((WebView) v).getLastLoadedUrl();
            out.add("web: " + sWebPages.get(v));
            if (last != null && last.startsWith("javascript:")) {
                out.add("web script: " + last);
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Saves a picture of the window. */
    public void shot(String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
