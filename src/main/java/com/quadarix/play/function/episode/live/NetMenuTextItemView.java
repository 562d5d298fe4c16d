/*
 * Shows one sub-tag entry in a live menu list and passes user actions on it to a
 * SecondLevelListener. setData stores the sub-tag and shows its name. Focusing the item reports
 * that sub-tag through NetMenuOperationRIGHT, and pressing Enter or right reports it through
 * NetMenuOperationOK. Selection shows the marker image and picks the text colour from the focus
 * state that setMFocus stores, so setMFocus must run before setMSelected for the colour to match.
 */
package com.quadarix.play.function.episode.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.base.R;
import com.dalrerio.live.data.netchannel.NetChannelDataMoretv;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.helper.UtilHelper;

public class NetMenuTextItemView extends MAbsoluteLayout {
	private final static String TAG = "NetMenuTextItemView";
	private NetChannelDataMoretv.NetChannelSubTagMoretv mItemInfo;
	private MTextView mTagName;
	private MImageView   mTagimg;
	boolean isFocused;
	private SecondLevelListener mSecondLevelListener;
    public NetMenuTextItemView(Context context) {
        super(context);
        init(context);
    }

    public NetMenuTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetMenuTextItemView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View rootView = mInflater.inflate(R.layout.live_menu_text_item_view, this);
		mTagName = (MTextView) rootView.findViewById(R.id.detail_left_item_text);
        mTagimg = (MImageView) rootView.findViewById(R.id.detail_left_item_img);

    }
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On key-down, Enter and right both go to the listener, and its return value decides
		// whether the event counts as handled. Other key-downs return false, and only non-down
		// events reach the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			//如果为按下事件
			if (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_ENTER
					||CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_RIGHT) {
				return mSecondLevelListener.NetMenuOperationOK(mItemInfo);
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
		return false;
	}

	@Override
	public boolean hasMFocus() {
		return super.hasMFocus();
	}

	public void setData(NetChannelDataMoretv.NetChannelSubTagMoretv subtag){
    	mItemInfo = subtag;
		mTagName.setText(UtilHelper.getSubString(subtag.name,
                36.0F, 200.0F,1));
    }
	@Override
	public void setMFocus(boolean focused) {
		if(focused){
			// The focus callback is skipped until both a listener and data have been set, so focus
			// gained before setData reports nothing.
			if(mSecondLevelListener != null && mItemInfo!= null){
				mSecondLevelListener.NetMenuOperationRIGHT(mItemInfo);
			}
		}
		// Stored for setMSelected, which shows white text only when the item is both selected and
		// focused; every other case uses the white_50 colour.
		isFocused = focused;
		super.setMFocus(focused);
	}
	@Override
	public void setMSelected(boolean selected) {
		if(selected){
			mTagimg.setVisibility(View.VISIBLE);
			mTagName.setTextColor(isFocused? getResources().getColor(R.color.white):
				getResources().getColor(R.color.white_50));
		}else{
			mTagimg.setVisibility(View.GONE);
			mTagName.setTextColor(getResources().getColor(R.color.white_50));
		}
	}

	public void setSecondLevelListener(SecondLevelListener mSecondLevelListener) {
		this.mSecondLevelListener = mSecondLevelListener;
	}
	public static interface SecondLevelListener {
		public void NetMenuOperationRIGHT(NetChannelDataMoretv.NetChannelSubTagMoretv item);
		public boolean NetMenuOperationOK(NetChannelDataMoretv.NetChannelSubTagMoretv item);
	}
}
