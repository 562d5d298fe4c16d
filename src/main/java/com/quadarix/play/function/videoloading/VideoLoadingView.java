package com.quadarix.play.function.videoloading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.play.PlayDefine;

/**
 * Enter view of on-demand play: it covers the screen while the programme loads, with the title,
 * the definition, the source, the loading speed and, when there are several sources, a tip that
 * the menu switches them. While it shows it takes the keys; OK on a programme played before
 * starts it from the beginning.
 */
public class VideoLoadingView extends MAbsoluteLayout {

    /**
     * type 0: play from the beginning; 1: go on from where it stopped.
     */
    public interface SelectButton {
        void click(int type);
    }

    private MTextView mTitleView;
    private MTextView mClarityView;
    private MTextView mLoadingView;
    private MTextView mLoadingUnitView;
    private View mChangeSourceLayout;
    private MTextView mChangeSourceView;

    private SelectButton mCallback;
    private String mSource = "";
    private boolean mShowSourceTip;
    private boolean mAlreadyPlayed;

    public VideoLoadingView(Context context) {
        super(context);
        init(context);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_play_videoloading, this);
        mTitleView = (MTextView) root.findViewById(R.id.view_play_videoloading_text_title);
        mClarityView = (MTextView) root.findViewById(R.id.view_play_videoloading_text_clarity);
        mLoadingView = (MTextView) root.findViewById(R.id.view_play_videoloading_text_loading);
        mLoadingUnitView = (MTextView) root.findViewById(R.id.view_play_videoloading_text_loadingunit);
        mChangeSourceLayout = root.findViewById(R.id.view_play_videoloading_layout_changesource);
        mChangeSourceView = (MTextView) root.findViewById(R.id.view_play_videoloading_text_changesource);
        setText(mTitleView, context.getString(R.string.play_videoloading_text_init));
        setText(mLoadingView, context.getString(R.string.play_videoloading_text_loading));
        setText(mLoadingUnitView, "");
        updateSourceTip();
        setVisibility(View.GONE);
    }

    public void setCallback(SelectButton callback) {
        mCallback = callback;
    }

    public void setData(PlayDefine.INFO_VIDEOLOADING info) {
        if (info == null) {
            return;
        }
        setLoadTitle(info.mTitle);
        setLoadingSource(info.mVideoSource);
        mAlreadyPlayed = info.mAlreadPlayed;
    }

    public void setLoadingSource(String source) {
        mSource = source == null ? "" : source;
        updateSourceTip();
    }

    public void setLoadTitle(String title) {
        setText(mTitleView, title);
    }

    public void setDifinition(String difinition) {
        setText(mClarityView, difinition);
    }

    /**
     * Bytes per second, shown as KB/S or MB/S.
     */
    public void setSpeed(long speed) {
        String unit = "KB/S";
        long kb = speed / 1024;
        long shown = kb;
        if (kb >= 1024) {
            shown = kb / 1024;
            unit = "MB/S";
        }
        setText(mLoadingView, getContext().getString(R.string.play_videoloading_text_loading) + " " + (shown < 0 ? 0 : shown));
        setText(mLoadingUnitView, unit);
    }

    public void showSwitchSouceTip(boolean show) {
        mShowSourceTip = show;
        updateSourceTip();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void release() {
        mCallback = null;
    }

    /**
     * While it shows, every key-down is taken. OK restarts a programme that was played before.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_ENTER
                && mAlreadyPlayed && mCallback != null) {
            mAlreadyPlayed = false;
            mCallback.click(0);
        }
        return true;
    }

    private void updateSourceTip() {
        if (mChangeSourceLayout != null) {
            mChangeSourceLayout.setVisibility(mShowSourceTip ? View.VISIBLE : View.INVISIBLE);
        }
        if (mChangeSourceView != null) {
            // The text takes the current source as its one argument.
            mChangeSourceView.setText(getContext().getString(R.string.play_videoloading_text_changesource, mSource));
        }
    }

    private static void setText(MTextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }
}
