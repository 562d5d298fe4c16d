/*
 * Holds the layout settings for one list: list attributes, attributes for each item, padding for
 * the focus frame and for the shadow, and an x/y offset. generateShortVideoList builds one preset
 * with all of these filled in. The getters hand out the attribute objects themselves, so a caller
 * that changes a returned object changes this instance's settings.
 */
package com.quadarix.viewmodule.player;

import com.quadarix.basectrl.grid.ItemAttr;
import com.quadarix.basectrl.grid.ListAttr;

public class ListLayoutInfo {
	private ListAttr mListAttr;
	private ItemAttr mItemAttr;
	private ItemAttr mFocusAttr;
	private ItemAttr shadowAttr;

	private int mOffsetX, mOffsetY;

	/**
	 * Builds the short video list preset: a vertical list with a 16 gap and no padding, and
	 * 644x140 items with 2 padding left and right. Each call creates new attribute objects, so two
	 * presets never share state.
	 */
	public static ListLayoutInfo generateShortVideoList(){
		ListAttr listAttr = new ListAttr();
		listAttr.gap = 16;
		listAttr.paddingLeft = 0;
		listAttr.paddingRight = 0;
		listAttr.paddingBottom = 0;
		listAttr.paddingTop = 0;
		listAttr.mOrientation = ListAttr.Orientation.VERTICAL;
		ItemAttr itemAttr = new ItemAttr();
		itemAttr.width = 644;
		itemAttr.height = 140;
		itemAttr.paddingLeft = 2;
		itemAttr.paddingTop = 0;
		itemAttr.paddingRight = 2;
		itemAttr.paddingBottom = 0;
		itemAttr.scale = 1;
		itemAttr.isSelfScale = true;
		ItemAttr focusAttr = new ItemAttr();
		// The focus padding is not symmetric: 29 left and 39 right give 68 across, while 59 top
		// and 59 bottom give 118 down.
		focusAttr.paddingLeft = 29;
		focusAttr.paddingTop = 59;
		focusAttr.paddingRight = 39;
		focusAttr.paddingBottom = 59;
		ItemAttr shadowAttr = new ItemAttr();
		shadowAttr.paddingLeft = 0;
		shadowAttr.paddingTop = 0;
		shadowAttr.paddingRight = 0;
		shadowAttr.paddingBottom = 0;

		// The setters return nothing, so the result is filled one field at a time, and both
		// offsets are set to zero.
		ListLayoutInfo result = new ListLayoutInfo();
		result.setmItemAttr(itemAttr);
		result.setmFocusAttr(focusAttr);
		result.setShadowAttr(shadowAttr);
		result.setmListAttr(listAttr);
		result.setmOffsetX(0);
		result.setmOffsetY(0);
		return result;
	}

	/**
	 * @return the shadowAttr
	 */
	public ItemAttr getShadowAttr() {
		return shadowAttr;
	}

	public ItemAttr getmFocusAttr() {
		return mFocusAttr;
	}

	public ItemAttr getmItemAttr() {
		return mItemAttr;
	}

	public ListAttr getmListAttr() {
		return mListAttr;
	}

	/**
	 * @param shadowAttr
	 *            the shadowAttr to set
	 */
	public void setShadowAttr(ItemAttr shadowAttr) {
		this.shadowAttr = shadowAttr;
	}

	public void setmFocusAttr(ItemAttr mFocusAttr) {
		this.mFocusAttr = mFocusAttr;
	}

	public void setmItemAttr(ItemAttr mItemAttr) {
		this.mItemAttr = mItemAttr;
	}

	public void setmListAttr(ListAttr mListAttr) {
		this.mListAttr = mListAttr;
	}

	public void setmOffsetX(int mOffsetX) {
		this.mOffsetX = mOffsetX;
	}

	public void setmOffsetY(int mOffsetY) {
		this.mOffsetY = mOffsetY;
	}

}
