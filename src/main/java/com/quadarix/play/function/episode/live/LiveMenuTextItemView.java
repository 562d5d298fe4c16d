/*
 * Second-level menu row showing a channel tag. setData stores the item and shows the shortened
 * tag, and key-down Enter or right hands the item to the listener and is always consumed. Its text
 * colour has three states: white when this row is focused; white_80 when the tag list has focus or
 * the tag is the group selected in the singleton model; white_60 otherwise. The colour is
 * recomputed after data, focus and selection changes.
 */
package com.quadarix.play.function.episode.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.Util;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.UtilHelper;

public class LiveMenuTextItemView extends MAbsoluteLayout {

    public static interface SecondLevelListener {
        public void onSelectedSecondLevel(LiveDefine.INFO_LIVECHANNEL itemInfo);

        public void onFocusListener(LiveDefine.INFO_LIVECHANNEL itemInfo);
    }

    private MTextView mTag_Name;

    /**
     * Set only in setMFocus and read by the colour runnable.
     */
    private boolean mIsFocused = false;

    private LiveDefine.INFO_LIVECHANNEL mItemInfo;

    private SecondLevelListener mSecondLevelListener;

    public LiveMenuTextItemView(Context context) {
        super(context);
        init(context);
    }

    public LiveMenuTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveMenuTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.live_menu_text_item_view, this);
        mTag_Name = (MTextView) root.findViewById(R.id.detail_left_item_text);
    }

    private void setTextColor() {
        // Posted to the shared handler, so the colour follows the model state at the time the
        // runnable runs, not at the time of the call.
        StaticFunction.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mIsFocused) {
                    mTag_Name.setTextColor(getResources().getColor(R.color.white));
                } else if (LiveChannelListViewModel.getInstance().getIsTagListViewFocused()) {
                    mTag_Name.setTextColor(getResources().getColor(R.color.white_80));
                } else if (LiveChannelListViewModel.getInstance().getmCurSelectGroupCode().equals(mItemInfo.channelTagCode)) {
                    mTag_Name.setTextColor(getResources().getColor(R.color.white_80));
                } else {
                    mTag_Name.setTextColor(getResources().getColor(R.color.white_60));
                }
            }
        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Both keys select the item and return true, so the default dispatch never sees them.
            if (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_ENTER
                    || CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_RIGHT) {
                mSecondLevelListener.onSelectedSecondLevel(mItemInfo);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean hasMFocus() {
        return super.hasMFocus();
    }

    public void setData(LiveDefine.INFO_LIVECHANNEL data) {
        mItemInfo = data;
        // The 36 goes through Util.convertIn before the shortening helper uses it.
        mTag_Name.setText(UtilHelper.getSubString(data.channelTag, Util.convertIn(36), 200f, 1));
        setTextColor();
    }

    public void setMFocus(boolean value) {
        // Stored before the colour is recomputed so the posted runnable sees the new state; the
        // listener hears of gained focus only when both listener and data exist.
        this.mIsFocused = value;
        if(value && mSecondLevelListener != null) {
            if(mItemInfo != null) {
                mSecondLevelListener.onFocusListener(mItemInfo);
            }
        }
        setTextColor();
        super.setMFocus(value);
    }

    /**
     * The value is ignored; selection only triggers a colour recompute from the current model
     * state.
     */
    public void setMSelected(boolean value){
        setTextColor();
    }

    public void setSecondLevelListener(SecondLevelListener listener){
        this.mSecondLevelListener = listener;
    }
}
