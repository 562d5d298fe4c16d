/*
 * Feeds a list of exit recommendations to a grid: the count follows the list size, and each item
 * shows its entry's image URL in a NetImageView, reusing the passed old view when there is one.
 */
package com.dalrerio.live.pages.exit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalrerio.live.data.model.ExitRecommendInfo;
import com.dalrerio.live.play.R;
import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.ass.IAdapter;
import com.quadarix.basectrl.commonctrl.NetImageView;

import java.util.List;

public class ExitGridAdapter implements IAdapter {
    private static final String TAG = "ExitGridAdapter";
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ExitRecommendInfo.DataBean.RecommendBean> mList;

    public ExitGridAdapter(Context context, List<ExitRecommendInfo.DataBean.RecommendBean> mList) {
        this.mContext = context;
        this.mList = mList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero items.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public IView getView(int position, IView oldView) {
        ViewGroup viewGroup = (ViewGroup) oldView;
        // exit_grid_item is inflated and made clickable only when there is no old view to reuse.
        if (viewGroup == null) {
            viewGroup = (ViewGroup) mLayoutInflater.inflate(R.layout.exit_grid_item, null);
            viewGroup.setClickable(true);
        }
        NetImageView imageView = (NetImageView) viewGroup.findViewById(R.id.recommend_app_img);

        imageView.setSrc(mList.get(position).getImgUrl());

        // The tag is overwritten on every bind, so a reused view carries its current position.
        viewGroup.setTag(position);
        return (IView) viewGroup;
    }
}
