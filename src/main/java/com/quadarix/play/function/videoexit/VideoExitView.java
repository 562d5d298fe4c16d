package com.quadarix.play.function.videoexit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.function.tips.PlayQRCodeForOffLineView;

/**
 * Exit view of a programme: an exit button and a second button that plays the next episode when
 * there is one, or likes (顶) the programme otherwise; an offline QR code can be shown beside them.
 * LEFT/RIGHT move between the buttons, OK presses one, BACK closes the view.
 */
public class VideoExitView extends MAbsoluteLayout {

    /**
     * clickButton: 0 exit, 1 the like button (extend), 2 next episode.
     */
    public interface VideoExitCallback {
        void clickButton(int type);

        void clickPoster(CommonDefine.INFO_BASEITEM info);

        void onHide();
    }

    public static final int BUTTON_EXIT = 0;
    public static final int BUTTON_EXTEND = 1;
    public static final int BUTTON_NEXT = 2;

    private DialogButton mExitButton;
    private DialogButton mOtherButton;
    private PlayQRCodeForOffLineView mQRCodeView;

    private VideoExitCallback mCallback;
    private boolean mHasNext;
    private boolean mShowOther;
    /**
     * 1 after the programme was liked here, 0 before.
     */
    private int mPraiseState = 0;
    /**
     * 0: the exit button has focus, 1: the other button.
     */
    private int mFocusIndex = 0;

    public VideoExitView(Context context) {
        super(context);
        init(context);
    }

    public VideoExitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoExitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_play_videoexit, this);
        mExitButton = (DialogButton) root.findViewById(R.id.view_play_videoexit_button_exit);
        mOtherButton = (DialogButton) root.findViewById(R.id.view_play_videoexit_button_other);
        mQRCodeView = (PlayQRCodeForOffLineView) root.findViewById(R.id.qrcodeofflineview);
        mExitButton.setData(context.getString(R.string.play_videoexit_text_exit));
        if (mQRCodeView != null) {
            mQRCodeView.hide();
        }
        setVisibility(View.GONE);
    }

    public void setCallback(VideoExitCallback callback) {
        mCallback = callback;
    }

    /**
     * Fills the view for the programme and shows it. With a next episode the second button plays
     * it and has the focus; otherwise it is the like button and the exit button has the focus.
     */
    public void setData(PlayDefine.PLAY_DATA playData, boolean hasNext) {
        mHasNext = hasNext;
        mShowOther = true;
        if (hasNext) {
            boolean variety = playData != null && "zongyi".equals(playData.contentType);
            mOtherButton.setData(getContext().getString(variety ? R.string.play_videoexit_text_next_qi
                    : R.string.play_videoexit_text_next));
            mFocusIndex = 1;
        } else {
            updatePraiseText();
            mFocusIndex = 0;
        }
        mOtherButton.setVisibility(View.VISIBLE);
        show();
    }

    /**
     * Exit view of net-live play: only the exit button.
     */
    public void setLiveExitData(LiveDefine.INFO_CHANNELRECOMMEND recommend) {
        mHasNext = false;
        mShowOther = false;
        mOtherButton.setVisibility(View.GONE);
        mFocusIndex = 0;
        show();
    }

    public void setQRData(String url) {
        if (mQRCodeView != null && url != null) {
            mQRCodeView.show(url);
        }
    }

    public void hideQRCode() {
        if (mQRCodeView != null) {
            mQRCodeView.hide();
        }
    }

    private void show() {
        setVisibility(View.VISIBLE);
        updateFocus();
    }

    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            if (mCallback != null) {
                mCallback.onHide();
            }
        }
    }

    public void release() {
        mCallback = null;
        hideQRCode();
    }

    public int getExtendState() {
        return mPraiseState;
    }

    public Object getCommonInfo(PlayDefine.COMMONINFO info) {
        if (info == PlayDefine.COMMONINFO.PRAISE_STATE) {
            return mPraiseState;
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        switch (CommonDefine.KeyCode.getKeyCode(event)) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mFocusIndex == 1) {
                    mFocusIndex = 0;
                    updateFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mFocusIndex == 0 && mShowOther) {
                    mFocusIndex = 1;
                    updateFocus();
                }
                return true;
            case KeyEvent.KEYCODE_ENTER:
                click();
                return true;
            case KeyEvent.KEYCODE_BACK:
                hide();
                return true;
            default:
                return true;
        }
    }

    private void click() {
        int type;
        if (mFocusIndex == 0) {
            type = BUTTON_EXIT;
        } else if (mHasNext) {
            type = BUTTON_NEXT;
        } else {
            type = BUTTON_EXTEND;
        }
        if (mCallback != null) {
            mCallback.clickButton(type);
        }
        if (type == BUTTON_EXTEND) {
            // The callback got the state before the press; the button then shows the new one.
            mPraiseState = mPraiseState == 0 ? 1 : 0;
            updatePraiseText();
        }
    }

    private void updatePraiseText() {
        mOtherButton.setData(getContext().getString(mPraiseState == 0 ? R.string.play_videoexit_text_ding
                : R.string.play_videoexit_text_cancelding));
    }

    private void updateFocus() {
        mExitButton.setViewFocus(0, mFocusIndex == 0, null);
        mOtherButton.setViewFocus(0, mFocusIndex == 1, null);
    }
}
