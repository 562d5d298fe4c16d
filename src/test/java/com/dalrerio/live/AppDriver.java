package com.dalrerio.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrerio.live.data.PluginService;
import com.dalrerio.live.module.play.MainActivity;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.module.jump.PageInfoGen;
import com.dalrerio.live.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the program as its user does: MainActivity started with an intent, PluginService started as the
 * system would start it, remote keys sent to the activity, time moved on the main looper's clock.
 */
public class AppDriver {
    private static StandInServer sServer;

    public ActivityController<MainActivity> controller;
    public MainActivity activity;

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

    public AppDriver launch(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(PluginService.class, service).create().startCommand(0, 1);
        }
        settle();
        return this;
    }

    /** Runs what is due on the main looper, giving worker threads (HTTP, player) time to post back. */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 5000;
        while (System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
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

    /** Lets n seconds pass on the main looper's clock, a second at a time. */
    public void waitSeconds(double n) {
        long ms = (long) (n * 1000);
        while (ms > 0) {
            long step = Math.min(ms, 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            settle();
            ms -= step;
        }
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
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle();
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
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            out.add("toast: " + toast);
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

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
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
