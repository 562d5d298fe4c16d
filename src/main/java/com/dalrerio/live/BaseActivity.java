package com.dalrerio.live;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The program's activity base. Its feature object lets a page tell the window how it is used.
 */
public class BaseActivity extends Activity {

    private final Feature mFeature = new Feature();

    public Feature getFeature() {
        return mFeature;
    }

    protected String getTag() {
        return "BaseActivity";
    }

    /** Window features a page asks for. */
    public class Feature {

        /** A page playing video over the whole window keeps the screen on while it plays. */
        public void setFullPlay(boolean fullPlay) {
            if (getWindow() == null) {
                return;
            }
            if (fullPlay) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
