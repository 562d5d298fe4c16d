/*
 * Inflates a fixed layout and turns remote-control key presses into callbacks on a listener that
 * the owner must register before any key arrives. Enter calls the edit callback and left calls the
 * left-operation callback, both on key down only. The event then still goes through the normal
 * dispatch, so child views keep receiving it. Gaining focus through setMFocus reports the focus to
 * the same listener.
 */
package com.quadarix.play.function.episode.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basefunction.CommonDefine;

public class LiveChannelEditView extends MAbsoluteLayout {

    public static interface LiveEditClickListener {
        public void onClickLiveEdit();

        public void onFocusMyChannel();

        public void onLiveEditOperationLEFT();
    }

    /**
     * Inflated with a null parent, so the layout's own root layout parameters are not applied; the
     * view is then added as a child by hand in init.
     */
    View rootView;

    Context mContext;

    private LiveEditClickListener mLiveEditClickListener;

    public LiveChannelEditView(Context context) {
        super(context);
        init(context);
    }

    public LiveChannelEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveChannelEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.live_channel_edit_view, null);
        addView(rootView);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events raise callbacks, so one press fires once and not again on key up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_ENTER) {
                mLiveEditClickListener.onClickLiveEdit();
            } else if (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                mLiveEditClickListener.onLiveEditOperationLEFT();
            }
        }

        // Nothing is consumed here: the event is passed on to super even after a callback ran.
        return super.dispatchKeyEvent(event);
    }


    public void setLiveEditClickListener(LiveEditClickListener listener) {
        mLiveEditClickListener = listener;
    }

    /**
     * Only a true value notifies the listener; losing focus does nothing.
     */
    public void setMFocus(boolean value) {
        if(value){
            mLiveEditClickListener.onFocusMyChannel();
        }
    }
}
