/*
 * A menu row that shows text with an optional left icon, styled by the item's itemType string.
 * setData sets the text, then layoutItemByType places the text and picks the icon, then
 * setItemStatus applies focus colors and icon visibility. next_item rows show an arrow only when
 * focused and let Enter and DPAD left pass unconsumed. select_item rows show a check mark once
 * chosen. text_item rows get a highlighted background while focused. Any other type gets a wider
 * text area with no icon.
 */
package com.quadarix.viewmodule.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.Util;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.play.menuDefine;

public class MenuTextItemView extends MAbsoluteLayout {

	private MImageView mLeftImageView;
	private MAbsoluteLayout mMBg;
	private MTextView mContentTextView;

	private View mRootView;
	/**
	 * Computed once when the class loads. Rows with an icon start text at 90 and use width 224;
	 * rows without one start at 40 and use width 304, before Util.convertIn scaling.
	 */
	private static final int X_HASICON_ITEM = Util.convertIn(90);
	private static final int WIDTH_HASICON_ITEM = Util.convertIn(224);
	private static final int X_NOICON_ITEM = Util.convertIn(40);
	private static final int WIDTH_NOICON_ITEM = Util.convertIn(304);
	private boolean mFocused;
	private menuDefine.MENU_ITEM mData;

	public MenuTextItemView(Context context) {
		super(context);
		init(context);
	}

	public MenuTextItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MenuTextItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mRootView = LayoutInflater.from(context).inflate(
				R.layout.view_menu_textitem, this);
		this.mLeftImageView = ((MImageView) this.mRootView
				.findViewById(R.id.view_menu_textitem_img_left));
		this.mMBg=((MAbsoluteLayout) this.mRootView
				.findViewById(R.id.view_menu_bg));
		this.mContentTextView = ((MTextView) this.mRootView
				.findViewById(R.id.view_menu_textitem_text_content));
		this.mFocused = false;
	}

	/**
	 * 根据Item的类型布局Item
	 */
	private void layoutItemByType() {
		AbsoluteLayout.LayoutParams mLayoutParams = (AbsoluteLayout.LayoutParams) this.mContentTextView
				.getLayoutParams();
		if (this.mData.itemType.equals("next_item")) {
			this.mLeftImageView.setImageResource(R.drawable.common_menu_icon_arrow_l_normal);
			// next_item leaves icon visibility to setItemStatus, which shows the arrow only while
			// focused.
			mLayoutParams.x = X_HASICON_ITEM;
			mLayoutParams.width = WIDTH_HASICON_ITEM;
			this.mContentTextView.setLayoutParams(mLayoutParams);
		} else if (this.mData.itemType.equals("select_item")) {
			this.mLeftImageView.setImageResource(R.drawable.common_menu_icon_check);
			// The check icon starts hidden; setItemStatus shows it when isItemSelect is true.
			this.mLeftImageView.setVisibility(MTextView.INVISIBLE);
			// select_item text sits 5 units further right than the other icon types, at 95 before
			// scaling.
			mLayoutParams.x = X_HASICON_ITEM+Util.convertIn(5);
			mLayoutParams.width = WIDTH_HASICON_ITEM;
			this.mContentTextView.setLayoutParams(mLayoutParams);
		} else if (this.mData.itemType.equals("text_item")) {
			this.mLeftImageView.setVisibility(MTextView.INVISIBLE);
			mLayoutParams.x = X_HASICON_ITEM;
			mLayoutParams.width = WIDTH_HASICON_ITEM;
			this.mContentTextView.setLayoutParams(mLayoutParams);
		} 
		else {
			// Any type other than the three named ones falls here, giving the wide, icon-free
			// layout.
			this.mLeftImageView.setVisibility(MTextView.INVISIBLE);
			mLayoutParams.x = X_NOICON_ITEM;
			mLayoutParams.width = WIDTH_NOICON_ITEM;
			this.mContentTextView.setLayoutParams(mLayoutParams);
		}
	}

	/**
	 * 根据当前Item状态设置
	 */
	private void setItemStatus() {
		// Text is white while focused and white_40 otherwise, whatever the type.
		int i = this.getResources().getColor(R.color.white_40);
		if (this.mFocused) {
				i = this.getResources().getColor(R.color.white);
				// Only text_item rows change background. Resource 0 clears it again when focus
				// leaves.
				if (this.mData.itemType.equals("text_item"))
					this.mMBg.setBackgroundResource(R.drawable.live_menu_bg );
		} else {
			if (this.mData.itemType.equals("text_item"))
				this.mMBg.setBackgroundResource(0);
				
		}
		if (this.mData.itemType.equals("select_item")) {
			if (this.mData.isItemSelect) {
				this.mLeftImageView.setVisibility(MTextView.VISIBLE);
			} else {
				this.mLeftImageView.setVisibility(MTextView.INVISIBLE);
			}
		}
		else if(this.mData.itemType.equals("next_item"))
		{
			if (this.mFocused) {
				this.mLeftImageView.setVisibility(MTextView.VISIBLE);
			} else {
				this.mLeftImageView.setVisibility(MTextView.INVISIBLE);
			}
		}
		this.mContentTextView.setTextColor(i);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bFlag = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (CommonDefine.KeyCode.getKeyCode(event)) {
			case KeyEvent.KEYCODE_ENTER:
				// Breaking here keeps bFlag false, so Enter on a next_item is reported as
				// unhandled and reaches whatever handles the list.
				if (this.mData.itemType.equals("next_item")) {
					// next_item leaves the key unhandled
					break ;
				} else if (this.mData.itemType.equals("select_item")) {
					// Writes into the shared item, so the check stays after the row is rebound.
					// This view itself never sets it back to false.
					this.mData.isItemSelect = true;
					this.mLeftImageView.setVisibility(MTextView.VISIBLE);
				}
				bFlag = true;
				break ;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left is consumed by every type except next_item, matching the Enter behavior.
				if (!this.mData.itemType.equals("next_item")) {
					bFlag = true;
				}
				break ;

			}
			
		}
		return bFlag;
	}

	public void setData(menuDefine.MENU_ITEM item) {
		this.mData = item;
		// Text, layout and status run in this order, so the layout is chosen before the colors are
		// applied. A null item leaves the row unchanged.
		if (this.mData != null) {
			this.mContentTextView.setText(this.mData.itemName);
			layoutItemByType();
			setItemStatus();
		}
	}
	
	public void setMFocus(boolean b) {
		super.setMFocus(b);
		this.mFocused = b;
		setItemStatus();
	}
	
}
