/*
 * Hosts the play module as a transparent single-activity shell. It resolves page ids to the
 * activity classes that render them and ties the hot-program broadcast receiver to its own
 * foreground time. Resuming registers the receiver and starts hot-program polling through
 * PlayLongConnectHelper, and pausing undoes both, so registration lasts only while this activity
 * is resumed.
 */
package com.dalrerio.live.module.play;

import android.os.Bundle;

import com.dalrerio.live.SingleActivity;
import com.dalrerio.live.history.HistoryActivity;
import com.dalrerio.live.module.play.connect.PlayLongConnectHelper;
import com.dalrerio.live.myreservation.MyReservationActivity;
import com.dalrerio.live.pages.ExitActivity;
import com.dalrerio.live.pages.WebCastCatalogActivity;
import com.dalrerio.live.pages.play.PlayActivity;
import com.dalrerio.live.pages.webpage.WebpageActivity;
import com.dalrerio.live.pages.webpage.WebviewActivity;
import com.quadarix.android.shortvideo.ShortVideoSubjectActivity;

public class MainActivity extends SingleActivity {
    private static final String TAG = "PlayMainActivity";

    /**
     * Compares the string resource id against each known page id in turn; any id not listed falls
     * through to SingleActivity's own mapping.
     */
    @Override
    public Class<?> getPageClass(int resId) {
        if (resId == R.string.page_id_shortvideo_subject) {
            return ShortVideoSubjectActivity.class;
        } else if (resId == R.string.page_id_play) {
            return PlayActivity.class;
        } else if (resId == R.string.page_id_webcast_catalog) {
            return WebCastCatalogActivity.class;
        } else if (resId == R.string.page_id_my_reservation_page) {
            return MyReservationActivity.class;
        } else if (resId == R.string.page_id_webpage) {
            return WebpageActivity.class;
        } else if (resId == R.string.page_id_webview) {
            return WebviewActivity.class;
        } else if (resId == R.string.page_id_web_page) {
            return WebpageActivity.class;
        } else if (resId == R.string.page_id_eagle_history_page) {
            return HistoryActivity.class;
        } else if (resId == R.string.page_id_exitapp) {
            return ExitActivity.class;
        } else {
            return super.getPageClass(resId);
        }
    }

    protected String getTag() {
        return TAG;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is in place when the window is built.
        setTheme(R.style.Theme_Transparent);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayLongConnectHelper.getInstance().stopReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayLongConnectHelper.getInstance().startReceiver(this);
    }
}
