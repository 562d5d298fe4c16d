/*
 * Supplies menu rows to an MListView from a list of MENU_ITEM. The itemType of each item decides
 * which row view is built. Focusability, row sizes and the panel size are read from this adapter
 * by the list. updateAdapter swaps the backing list and triggers a refresh.
 */
package com.quadarix.viewmodule.menu;

import android.content.Context;
import android.view.View;

import com.quadarix.basectrl.MListView;
import com.quadarix.basefunction.play.menuDefine;
import com.quadarix.play.function.common.BaseListAdapter;
import com.quadarix.play.function.common.BaseListUIInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayMenuAdapter extends BaseListAdapter<menuDefine.MENU_ITEM> {

	public PlayMenuAdapter(Context context,
			List<menuDefine.MENU_ITEM> list,
			BaseListUIInfo uiInfo) {
		super(context, list, uiInfo);
	}

	public MListView.LayoutInfo getFocusViewLayoutInfo(int position) {
		if (this.mSafeInfo != null)
			return this.mSafeInfo.getFocusLayoutInfo();
		return null;
	}

	public boolean getItemViewFocusable(int position) {
		// Positions outside the list, or a missing list, are reported as not focusable instead of
		// failing.
		if ((this.mList == null) || (position < 0) || (this.mList.size() <= position))
			return false;
		return this.mList.get(position).isFocusable;
	}

	public MListView.LayoutInfo getItemViewLayoutInfo(int position) {
		MListView.LayoutInfo layoutInfo;
		// The first row gets 499 in the fourth argument, where every other row gets 8. The last
		// row also gets marginBottom 489. In a one-item list, position 0 gets both the 499 and the
		// 489.
		if (position == 0)
			layoutInfo = new MListView.LayoutInfo(334, 92, 0, 499, 0, 0);
		else
			layoutInfo = new MListView.LayoutInfo(334, 92, 0, 8, 0, 0);
		if (this.mList.size() - 1 == position)
			layoutInfo.marginBottom = 489;
		return layoutInfo;
	}

	public MListView.LayoutInfo getPanelLayoutInfo() {
		return new MListView.LayoutInfo(344, 1080, 0, 0, 0, 0);
	}

    @Override
	public View getView(MListView listView, int position) {
		if ((this.mList == null) || (position < 0)|| (position >= this.mList.size()))
			return null;
		menuDefine.MENU_ITEM item = this.mList.get(position);
		if (item == null) {
			return null;
		} else {
			String itemType  = item.itemType;
			MenuTextItemView textItemView;
			if (itemType.equals("next_item")|| itemType.equals("select_item")
					|| itemType.equals("text_item")) {
				// Recycled rows of the same class come from the list's cache; a new view is built
				// only when none is cached.
				textItemView = (MenuTextItemView) listView
						.getCachedItemView(MenuTextItemView.class);
				if (textItemView == null) {
					textItemView = new MenuTextItemView(this.mContext);
				}
				textItemView.setData(item);
				// Focus is reset to false because a recycled view may still carry focused styling
				// from its last use.
				textItemView.setMFocus(false);
				return textItemView;

			} else if (itemType.equals("select_image_item")
					|| itemType.equals("scale_item")) {

			} else if (itemType.equals("switch_item")) {
				MenuSwitchItemView switchItemView = (MenuSwitchItemView) listView.getCachedItemView(MenuSwitchItemView.class);
				if (switchItemView == null)
					switchItemView = new MenuSwitchItemView(this.mContext);
				switchItemView.setData(item);
				switchItemView.setMFocus(false);
				return switchItemView;
			}
		}
		return null;
	}

	public void updateAdapter(ArrayList<menuDefine.MENU_ITEM> list) {
		// The new list replaces the reference, and notifyDataSetChanged makes the list rebuild its
		// rows from it.
		this.mList = list;
		notifyDataSetChanged();
	}
}
