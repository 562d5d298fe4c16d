/*
 * A menu row that toggles between two operations. setData takes a menu item whose dataSwitchitem
 * holds an isForward flag and two operation texts. setItemStatus draws either the forward text
 * with the add icon or the reverse text with the delete icon. The icon and white text appear only
 * while the row is focused. Enter flips the flag in the shared item object itself, so the choice
 * persists when the row is rebuilt from the same item.
 */
package com.quadarix.viewmodule.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.play.menuDefine;

public class MenuSwitchItemView extends MAbsoluteLayout {
	private static final String TAG = "MenuSwitchItemView";
	private View mRootView;
	private MImageView mOperationImageView;
	private MTextView mOperationMTextView;

	private menuDefine.MENU_ITEM mData;
	/**
	 * Kept here so setItemStatus can redraw with the right colors after data or key changes.
	 */
	private boolean mFocused = false;

	public MenuSwitchItemView(Context context) {
		super(context);
		init(context);
	}

	public MenuSwitchItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MenuSwitchItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mRootView = LayoutInflater.from(context).inflate(
				R.layout.view_menu_switchitem, this);
		this.mOperationImageView = ((MImageView) this.mRootView
				.findViewById(R.id.view_menu_switchitem_img_operation));
		this.mOperationMTextView = ((MTextView) this.mRootView
				.findViewById(R.id.view_menu_switchitem_text_operation));
		this.mFocused = false;
	}

	/**
	 * This reads mData directly, so setData must run before setMFocus or any redraw. If
	 * dataSwitchitem is null, the views are left as they are.
	 */
	private void setItemStatus() {
		int i = getResources().getColor(R.color.white_40);
		if (this.mFocused)
			i = getResources().getColor(R.color.white);
		menuDefine.INFO_MENU_SWITCHITEM switchItem = this.mData.dataSwitchitem;
		if (switchItem != null) {
			if (switchItem.isForward) {
				this.mOperationMTextView
						.setText(switchItem.forwardOperationText);
				this.mOperationImageView.setImageResource(R.drawable.live_menu_add);
			} else {
				this.mOperationMTextView
						.setText(switchItem.reverseOperationText);
				this.mOperationImageView.setImageResource(R.drawable.live_menu_del);
			}
			if (this.mFocused) {
				i = getResources().getColor(R.color.white);
				// The operation icon is shown only while focused; unfocused rows keep its space
				// but hide it.
				this.mOperationImageView.setVisibility(MImageView.VISIBLE);
			} else {
				this.mOperationImageView.setVisibility(MImageView.INVISIBLE);
			}
			this.mOperationMTextView.setTextColor(i);
		}
	}

	/**
	 * Enter flips isForward and redraws the text and icon through setItemStatus.
	 * Enter and DPAD left are always consumed; other keys return false.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bFlag = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (CommonDefine.KeyCode.getKeyCode(event)) {
			case KeyEvent.KEYCODE_ENTER:
				if ((this.mData != null)&& (this.mData.dataSwitchitem != null)) {
					// bFlag briefly holds the new isForward value, which is written back into the
					// item. It is then overwritten with true so the key counts as consumed.
					bFlag = !this.mData.dataSwitchitem.isForward;
					this.mData.dataSwitchitem.isForward = bFlag;
					setItemStatus();
				}
				bFlag = true;
				break ;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				bFlag = true;
				break ;

			}
			
		}
		return bFlag;
	}

	public void setData(menuDefine.MENU_ITEM item) {
		this.mData = item;
		// Redraws only when a switch payload exists, so setting a plain item leaves the previous
		// text in place.
		if (this.mData != null&&this.mData.dataSwitchitem != null) {
				setItemStatus ();
			}
	}
	
	public void setMFocus(boolean bFocus) {
		super.setMFocus(bFocus);
		// The focus state is stored before the redraw so that setItemStatus picks the matching
		// color and icon visibility.
		this.mFocused = bFocus;
		setItemStatus();
	}

}
