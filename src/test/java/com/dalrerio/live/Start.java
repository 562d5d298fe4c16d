package com.dalrerio.live;

import android.content.Intent;

import com.voice.sdk.manager.VoiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start command (see README): runs MainActivity with the intent named by the system property
 * "start.args" (none = the launcher; "page_id_x k=v ..." = that page with forward values; any other first
 * word = an intent action with string extras k=v), then reads commands from standard input. "{host}" in the
 * arguments and in PUSH lines stands for the stand-in server's base URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        String host = AppDriver.server().url();
        String[] args = System.getProperty("start.args", "").replace("{host}", host).trim().split("\\s+");
        Map<String, String> extras = new LinkedHashMap<String, String>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            extras.put(args[i].substring(0, Math.max(eq, 0)), args[i].substring(eq + 1));
        }
        Intent intent;
        if (args[0].isEmpty()) {
            intent = AppDriver.launcherIntent();
        } else if (args[0].startsWith("page_id_")) {
            intent = AppDriver.pageIntent(args[0], extras);
        } else {
            intent = new Intent(args[0]);
            for (Map.Entry<String, String> e : extras.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        AppDriver app = new AppDriver();
        app.popups = true;
        app.launch(intent);
        print(app, "start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while (!app.finished() && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            String[] w = line.split("\\s+", 2);
            if (w[0].equals("WAIT")) {
                app.waitSeconds(Double.parseDouble(w[1]));
            } else if (w[0].equals("SHOT")) {
                app.shot(w[1]);
            } else if (w[0].equals("PUSH")) {
                app.push(w[1].replace("{host}", host));
            } else if (w[0].equals("OPEN")) {
                // the host's home page opens a page of the running program: page id and forward values k=v
                String[] o = w[1].trim().split("\\s+");
                Map<String, String> values = new LinkedHashMap<String, String>();
                for (int i = 1; i < o.length; i++) {
                    int eq = o[i].indexOf('=');
                    values.put(o[i].substring(0, Math.max(eq, 0)), o[i].substring(eq + 1));
                }
                app.open(AppDriver.pageIntent(o[0], values));
            } else if (w[0].equals("SAY")) {
                VoiceManager.getInstance().deliver(w[1]);
                app.settle();
            } else {
                app.key(w[0]);
            }
            print(app, line);
        }
        System.out.println(app.finished() ? "== program finished" : "== end of input");
    }

    private static void print(AppDriver app, String after) {
        System.out.println("== " + after + " -> " + (app.finished() ? "finished" : "page " + app.page()));
        for (String t : app.texts()) {
            System.out.println("   " + t);
        }
    }
}
