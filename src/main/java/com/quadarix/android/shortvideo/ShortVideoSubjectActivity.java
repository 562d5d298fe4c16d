/*
 * Reads the subject from the page's forward values, then either reuses the static list already
 * loaded for that code or requests it and copies a successful result into the static list.
 * showList hands a copy to the list view and restores the selected index. OK runs playShortVideo,
 * which saves a history row through a DB operation and jumps to the play page with a
 * SubjectPlayListHelper serving the same static list. Because sShortVideoList and sLoadedCode are
 * shared by every instance, keys other than BACK act only when the loaded code matches this page's
 * subject.
 */
package com.quadarix.android.shortvideo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrerio.live.BaseLiveActivity;
import com.dalrerio.live.base.R;
import com.dalrerio.live.db.entity.ProgramItem;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.shortvideo.ShortVideoDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.home.http.PlayHttpHelper;
import com.quadarix.module.jump.PageInfoGen;
import com.quadarix.module.storage.DBDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.helper.shortvideo.SVAbstractPlayListHelper;
import com.quadarix.viewmodule.shortvideo.ShortVideoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Short-video subject page: it loads the short videos of the subject its opener names (the
 * SHORTVIDEO_* forward values), lists them, and plays the chosen one on the play page, recording
 * the subject in the short-video history. The loaded list stays available (static) to the play
 * page's short-video list while this page is covered.
 */
public class ShortVideoSubjectActivity extends BaseLiveActivity {
    private static final String TAG = "ShortVideoSubjectActivity";
    /**
     * Bundle key for the list's selected position; onCreate reads it back before the list is first
     * shown.
     */
    private static final String KEY_SELECTED_INDEX = "selectedIndex";
    /**
     * History rows of short-video subjects carry this tag code.
     */
    private static final String TAG_CODE_SHORTVIDEO = "shortvideo";

    /**
     * The short videos of the subject loaded last, and that subject's code.
     */
    private static final ArrayList<ShortVideoDefine.SHORTVIDEOITEM> sShortVideoList = new ArrayList<>();
    /**
     * Null until the first successful load; compared with mSubCode to tell whether the shared list
     * belongs to this page.
     */
    private static String sLoadedCode;

    private String mSubCode;
    private String mSubSid;
    private String mSubTitle;
    private String mSubImgUrl;
    /**
     * Kept as the raw forward value and only logged; unlike the other fields it is not turned into
     * text.
     */
    private Object mSubType;

    private ShortVideoListView mListView;
    private TextView mTitleView;
    private View mLoadingView;
    /**
     * Restored from saved state, reset to 0 on a fresh load, and set to the played index by
     * playShortVideo.
     */
    private int mSelectedIndex = 0;
    /**
     * Set in onDestroy so an HTTP reply arriving after the page is gone does nothing.
     */
    private boolean mDestroyed;

    public static int getShortVideoItemCount() {
        return sShortVideoList.size();
    }

    /**
     * Returns null for an index outside the list instead of throwing, so a stale index from the
     * view is harmless.
     */
    public static ShortVideoDefine.SHORTVIDEOITEM getShortVideoItem(int position) {
        if (position < 0 || position >= sShortVideoList.size()) {
            return null;
        }
        return sShortVideoList.get(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_shortvideo_subject);
        mListView = (ShortVideoListView) findView(R.id.shortvideo_list);
        mTitleView = (TextView) findView(R.id.shortvideo_scrolltext);
        mLoadingView = findView(R.id.shortvideo_view_loading_bar);
        if (savedInstanceState != null) {
            mSelectedIndex = savedInstanceState.getInt(KEY_SELECTED_INDEX, 0);
        }
        readForwardValues();
        if (mTitleView != null) {
            mTitleView.setText(mSubTitle == null ? "" : mSubTitle);
        }
        // With neither SUB_CODE nor SID given there is nothing to request, so the page shows an
        // error toast and closes.
        if (TextUtils.isEmpty(mSubCode)) {
            LogHelper.releaseError(TAG, "no subject code");
            StaticFunction.showToast(R.string.tip_error_data);
            exitPage();
            return;
        }
        if (mSubCode.equals(sLoadedCode) && !sShortVideoList.isEmpty()) {
            // Back from the play page: the list of this subject is still here.
            showList();
        } else {
            loadShortVideos();
        }
    }

    private void readForwardValues() {
        // With no page info every subject field stays null, and onCreate then closes the page on
        // the empty code.
        Map<String, Object> values = getPageInfo() != null ? getPageInfo().forwardValues : null;
        if (values == null) {
            return;
        }
        mSubCode = toText(values.get(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_SUB_CODE));
        mSubSid = toText(values.get(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_SID));
        mSubTitle = toText(values.get(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_TITLE));
        mSubImgUrl = toText(values.get(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_IMG_URL));
        mSubType = values.get(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_TYPE);
        // A subject given only by sid uses it as the code: SHORTVIDEO_SID "a1" with no SUB_CODE
        // gives mSubCode "a1".
        if (TextUtils.isEmpty(mSubCode)) {
            mSubCode = mSubSid;
        }
        LogHelper.debugLog(TAG, "subject code:" + mSubCode + " type:" + mSubType + " title:" + mSubTitle);
    }

    private void loadShortVideos() {
        showLoading(true);
        PlayHttpHelper.getInstance().requestShortVideoInfoInCode(mSubCode, new InterfaceDefine.HttpCallback() {
            @Override
            public void onState(CommonDefine.HTTP_STATE state) {
                if (mDestroyed) {
                    return;
                }
                showLoading(false);
                // The reply is not passed to this callback; the parsed result is read from the
                // general data instead.
                ShortVideoDefine.SHORTVIDEO info = StaticFunction.getGeneralData().getShortVideoInfo();
                // Only a non-empty list replaces the shared one. After a failed or empty reply,
                // sLoadedCode still names the earlier subject, so keys stay inactive on this page.
                if (state == CommonDefine.HTTP_STATE.STATE_SUCCESS && info != null && info.list != null
                        && !info.list.isEmpty()) {
                    sShortVideoList.clear();
                    sShortVideoList.addAll(info.list);
                    sLoadedCode = mSubCode;
                    mSelectedIndex = 0;
                    showList();
                } else {
                    LogHelper.releaseError(TAG, "short videos of " + mSubCode + " not loaded: " + state);
                    StaticFunction.showToast(R.string.tip_error_data);
                }
            }
        });
    }

    private void showList() {
        if (mListView == null) {
            return;
        }
        // The view gets its own ArrayList, separate from the shared one that a later load clears
        // and refills.
        mListView.setData(new ArrayList<>(sShortVideoList), false);
        // A saved index can be past the end if the subject now has fewer videos; it then falls
        // back to the first.
        if (mSelectedIndex < 0 || mSelectedIndex >= sShortVideoList.size()) {
            mSelectedIndex = 0;
        }
        mListView.setSeletedIndex(mSelectedIndex, 0);
        mListView.setFocusViewHidden(false);
        mListView.setMFocus(true);
    }

    private void showLoading(boolean show) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * OK plays the selected video; the list moves with the other keys; BACK leaves.
     */
    @Override
    protected boolean onKeyDown(KeyEvent event) {
        int keyCode = CommonDefine.KeyCode.getKeyCode(event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(event);
        }
        // Returning false leaves the key unhandled while the list is empty or was loaded for
        // another subject.
        if (sShortVideoList.isEmpty() || mListView == null || !sLoadedCodeMatches()) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Only the first down event of a press starts play; repeats and the up event are still
            // consumed so the list never sees them.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                playShortVideo(mListView.getSelectedIndex());
            }
            return true;
        }
        return mListView.dispatchKeyEvent(event);
    }

    /**
     * A null mSubCode never matches, even when sLoadedCode is also null.
     */
    private boolean sLoadedCodeMatches() {
        return mSubCode != null && mSubCode.equals(sLoadedCode);
    }

    /**
     * Opens the play page on the video (on-demand, short-video content) and records the subject
     * in the history.
     */
    private void playShortVideo(int index) {
        ShortVideoDefine.SHORTVIDEOITEM item = getShortVideoItem(index);
        if (item == null || TextUtils.isEmpty(item.code)) {
            return;
        }
        // Checked before any state changes, so when offline the selection and history stay as they
        // were.
        if (!StaticFunction.netConnected()) {
            StaticFunction.showToast(R.string.tip_unconnect_network);
            return;
        }
        mSelectedIndex = index;
        mListView.setPlayingIndex(index);
        // A history row is written on every play, not once per visit to the page.
        saveHistory();

        // On-demand play of the video, with this subject's videos as the play page's short-video list.
        PlayDefine.PLAY_DATA playData = new PlayDefine.PLAY_DATA();
        playData.playMode = 0;
        playData.sid = item.code;
        playData.title = item.title;
        playData.contentType = TAG_CODE_SHORTVIDEO;
        playData.playingIndex = index;
        // init and getPageList read sShortVideoList when the play page calls them, not a snapshot
        // taken here.
        playData.sVPlayListHelper = new SubjectPlayListHelper();
        Map<String, Object> values = new HashMap<>();
        // The play page receives the PLAY_DATA under the key "playData".
        values.put("playData", playData);
        StaticFunction.getJumpHelper().jumpTo(
                PageInfoGen.generateIntent(StaticFunction.getContext(), R.string.page_id_play), values);
    }

    private void saveHistory() {
        ProgramItem history = new ProgramItem();
        history.setSid(mSubCode);
        history.setName(TextUtils.isEmpty(mSubTitle) ? mSubCode : mSubTitle);
        history.setImageUrl(mSubImgUrl);
        history.setTagCode(TAG_CODE_SHORTVIDEO);
        // The update time comes from the device clock, not the server clock.
        history.setUpdateTime(System.currentTimeMillis());
        StaticFunction.getEventHelper().executeDBOperation(
                DBDefine.ENUM_DBOPERATION.OPERATION_EAGLE_SHORTSUBJECT_HISTORY_ADD_ONE_ITEM, history);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a list belonging to this subject has an index worth keeping; otherwise a recreated
        // page starts at 0.
        if (mListView != null && sLoadedCodeMatches()) {
            outState.putInt(KEY_SELECTED_INDEX, mListView.getSelectedIndex());
        }
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    /**
     * The play page's short-video list: the videos of the subject loaded here, as one page.
     */
    private static class SubjectPlayListHelper extends SVAbstractPlayListHelper {
        @Override
        public void init() {
            // At least 1, so an empty list still gives a positive page size; with 12 videos, page
            // size and total are both 12, which makes one page.
            mCountPerPage = Math.max(1, sShortVideoList.size());
            mTotleCount = sShortVideoList.size();
        }

        @Override
        public List<ShortVideoDefine.SHORTVIDEOITEM> getPageList(int pageIndex) {
            // Pages count from 1: page 1 returns a copy of every video, and any other index
            // returns null.
            return pageIndex == 1 ? new ArrayList<>(sShortVideoList) : null;
        }

        @Override
        public void requestData(int pageIndex) {
            // every video of the subject is already here
        }
    }

    private static String toText(Object value) {
        // Non-string values become their text form, so 42 becomes "42", while null stays null
        // rather than "null".
        return value == null ? null : String.valueOf(value);
    }
}
