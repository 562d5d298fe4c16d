package com.quadarix.viewmodule.menu;

import android.content.Context;
import android.view.View;

import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MListView;
import com.quadarix.basefunction.play.menuDefine;
import com.quadarix.play.function.common.BaseListAdapter;
import com.quadarix.play.function.common.BaseListUIInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayMenuAdapter extends BaseListAdapter<menuDefine.MENU_ITEM> {

	public PlayMenuAdapter(Context paramContext,
			List<menuDefine.MENU_ITEM> paramList,
			BaseListUIInfo paramBaseListUIInfo) {
		super(paramContext, paramList, paramBaseListUIInfo);
	}

	/**
	 * Every position shares one focus layout; null when mSafeInfo is unset.
	 */
	public MListView.LayoutInfo getFocusViewLayoutInfo(int paramInt) {
		if (this.mSafeInfo != null)
			return this.mSafeInfo.getFocusLayoutInfo();
		return null;
	}

	/**
	 * Out-of-range positions and a null list are never focusable.
	 */
	public boolean getItemViewFocusable(int paramInt) {
		if ((this.mList == null) || (paramInt < 0) || (this.mList.size() <= paramInt))
			return false;
		return this.mList.get(paramInt).isFocusable;
	}

	public MListView.LayoutInfo getItemViewLayoutInfo(int paramInt) {
		MListView.LayoutInfo localLayoutInfo;
		// The first item takes 499 where others take 8 in the fourth argument. The last item also
		// gets marginBottom 489, so a one-item list gets both.
		if (paramInt == 0)
			localLayoutInfo = new MListView.LayoutInfo(334, 92, 0, 499, 0, 0);
		else
			localLayoutInfo = new MListView.LayoutInfo(334, 92, 0, 8, 0, 0);
		if (this.mList.size() - 1 == paramInt)
			localLayoutInfo.marginBottom = 489;
		return localLayoutInfo;
	}

	public MListView.LayoutInfo getPanelLayoutInfo() {
		// The panel is 344 by 1080.
		return new MListView.LayoutInfo(344, 1080, 0, 0, 0, 0);
	}

    @Override
	public View getView(MListView paramMListView, int paramInt) {
		MAbsoluteLayout localMAbsoluteLayout = null;
		if ((this.mList == null) || (paramInt < 0)|| (paramInt >= this.mList.size()))
			return localMAbsoluteLayout;
		menuDefine.MENU_ITEM localITEM_OBJECT = this.mList.get(paramInt);
		if (localITEM_OBJECT == null) {
			return localMAbsoluteLayout;
		} else {
			String itemType  = localITEM_OBJECT.itemType;
			MenuTextItemView localMenuTextItemView;
			if (itemType.equals("next_item")|| itemType.equals("select_item")
					|| itemType.equals("text_item")) {
				localMenuTextItemView = (MenuTextItemView) paramMListView
						.getCachedItemView(MenuTextItemView.class);
				if (localMenuTextItemView == null) {
					localMenuTextItemView = new MenuTextItemView(this.mContext);
				}
				localMenuTextItemView.setData(localITEM_OBJECT);
				localMenuTextItemView.setMFocus(false);
				return localMenuTextItemView;

			} else if (itemType.equals("select_image_item")
					|| itemType.equals("scale_item")) {

			} else if (itemType.equals("switch_item")) {
				MenuSwitchItemView localMenuSwitchItemView = (MenuSwitchItemView) paramMListView.getCachedItemView(MenuSwitchItemView.class);
				if (localMenuSwitchItemView == null)
					localMenuSwitchItemView = new MenuSwitchItemView(this.mContext);
				localMenuSwitchItemView.setData(localITEM_OBJECT);
				localMenuSwitchItemView.setMFocus(false);
				return localMenuSwitchItemView;
			}
		}
		return null;
	}

	/**
	 * The adapter keeps the passed list itself and redraws from it.
	 */
	public void updateAdapter(ArrayList<menuDefine.MENU_ITEM> paramArrayList) {
		this.mList = paramArrayList;
		notifyDataSetChanged();
	}
}
