package com.dalrerio.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.dalrerio.live.data.PluginService;
import com.quadarix.basefunction.PageManager;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.LogHelper;
import com.quadarix.module.jump.PageInfoGen;
import com.quadarix.play.PlayControllerIF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one real activity: it hosts the pages (BaseLiveActivity) in a FrameLayout, keeps their
 * stack through SingleJumper, and passes its lifecycle and keys to the page on top.
 * <p>
 * The intent's page id extra (PageInfoGen) names the first page, and its other extras become
 * that page's forward values. Without one the host shows the start state (page_id_start_page is
 * current, no page shows) and PluginService, started here, decides what opens.
 */
public class SingleActivity extends BaseActivity {
    private static final String TAG = "SingleActivity";

    private FrameLayout mContentRoot;
    private SingleJumper mJumper;
    private final List<PlayControllerIF> mControllers = new ArrayList<PlayControllerIF>();

    /** The page class for a page id; null when this host has no such page. */
    public Class<?> getPageClass(int pageId) {
        return null;
    }

    FrameLayout getContentRoot() {
        return mContentRoot;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentRoot = new FrameLayout(this);
        setContentView(mContentRoot);
        mJumper = new SingleJumper(this);
        StaticFunction.setActivity(this);
        StaticFunction.setJumpHelper(mJumper);
        PageManager.setIntent(getIntent());
        // A new host plays nothing yet (PluginService's auto-start waits for this), whatever an
        // earlier host in this process left.
        com.dalrerio.live.plugin.extensions.RuntimeData.getInstance().setPlayMode(
                com.dalrerio.live.plugin.extensions.RuntimeData.MODE_DEFAULT);

        final Intent intent = getIntent();
        if (PageInfoGen.getPageId(intent) == com.dalrerio.live.base.R.string.page_id_exitapp) {
            // The exit page shows the recommendations that PluginService, started below, stores
            // for it: it opens once they are decided.
            EagleConfigManager.runAfterExitAppDecision(new Runnable() {
                @Override
                public void run() {
                    mJumper.jumpTo(intent, pageExtras(intent));
                }
            });
        } else if (!mJumper.openFirstPage(getIntent(), pageExtras(getIntent()))) {
            mJumper.showStartPage();
            StaticFunction.putObj("key_startpage_jumped", Boolean.TRUE);
        }
        startService(new Intent(this, PluginService.class));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        PageManager.setIntent(intent);
        if (PageInfoGen.getPageId(intent) != 0) {
            mJumper.jumpTo(intent, pageExtras(intent));
        }
    }

    /** The intent's extras but the page id, as forward values; null when there are none. */
    private static Map<String, Object> pageExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return null;
        }
        Map<String, Object> values = new HashMap<String, Object>();
        for (String key : extras.keySet()) {
            if (!PageInfoGen.EXTRA_PAGE_ID.equals(key)) {
                values.put(key, extras.get(key));
            }
        }
        return values.isEmpty() ? null : values;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mJumper.onHostStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mJumper.onHostRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mJumper.onHostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mJumper.onHostPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mJumper.onHostStop();
    }

    @Override
    protected void onDestroy() {
        mJumper.onHostDestroy();
        super.onDestroy();
    }

    /**
     * Keys go to the page on top first. While a page shows, BACK stays with the page stack even
     * when the page leaves it unhandled, so it never closes the host behind the pages' back.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // the message dialog, while it shows, takes the keys before the pages
        if (StaticFunction.getDialog().dispatchKeyEvent(event)) {
            return true;
        }
        BaseLiveActivity page = mJumper == null ? null : mJumper.getTopPage();
        if (page != null) {
            if (page.handleKeyEvent(event)) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // ---- host background ----

    public void setBackgroundDrawable(Drawable drawable) {
        mContentRoot.setBackground(drawable);
    }

    public void setBackgroundResource(int resId) {
        mContentRoot.setBackgroundResource(resId);
    }

    /** Uses the image file at the path as the host background. */
    public void setImagePathName(String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            LogHelper.releaseWarn(TAG, "setImagePathName: cannot read " + path);
            return;
        }
        mContentRoot.setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    // ---- play controllers working in this host ----

    public void registMController(PlayControllerIF controller) {
        if (controller != null && !mControllers.contains(controller)) {
            mControllers.add(controller);
        }
    }

    public void unRegistMController(PlayControllerIF controller) {
        mControllers.remove(controller);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
