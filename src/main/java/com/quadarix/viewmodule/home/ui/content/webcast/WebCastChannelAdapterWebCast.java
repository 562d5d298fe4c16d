/*
 * Supplies rows for a channel list from a private copy of sub-tag entries. setData3 replaces the
 * copy, getCount reports its size, and getView fills one row with the entry's name. Rows are
 * WebCastChannelImgLeftListItem views, reused through a ViewHolder kept in the view tag, and their
 * image is always hidden.
 */
package com.quadarix.viewmodule.home.ui.content.webcast;

import android.content.Context;
import android.view.View;

import com.dalrerio.live.data.netchannel.NetChannelDataMoretv;
import com.dalrerio.live.play.R;
import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;

import java.util.ArrayList;
import java.util.List;

public class WebCastChannelAdapterWebCast implements WebCastIChannelAdapter {

    class ViewHolder {
        public MImageView mImageView;
        public MTextView mTextView;
    }

    private Context mContext;
    private ArrayList<NetChannelDataMoretv.NetChannelSubTagMoretv> mDefaultList = new ArrayList<NetChannelDataMoretv.NetChannelSubTagMoretv>();
    /**
     * Stays 0 because nothing in this class assigns it, so getImgCount always reports no image
     * rows.
     */
    private int mImageCount=0;

    public WebCastChannelAdapterWebCast(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDefaultList.size();
    }

    @Override
    public int getDefaultCount() {
        return 0;
    }


    @Override
    public IView getView(int pos, IView v) {
        ViewHolder holder = null;
        IView viewItem = null;
        // A recycled view must be one this adapter created, since its tag is cast back to
        // ViewHolder. pos must lie between 0 and getCount() - 1, or the list lookup throws.
        if (v == null) {
            holder = new ViewHolder();

            WebCastChannelImgLeftListItem view = new WebCastChannelImgLeftListItem(mContext);
            holder.mTextView = (MTextView) view.findViewById(R.id.tv_channel_img_left_item);
            holder.mImageView = (MImageView) view.findViewById(R.id.img_channel_img_left_item);
            ((View) view).setTag(holder);

            viewItem = view;
        } else {
            holder = (ViewHolder) ((View) v).getTag();
            viewItem = v;
        }
        holder.mImageView.setVisibility(View.GONE);
        NetChannelDataMoretv.NetChannelSubTagMoretv subTag = mDefaultList.get(pos);
        holder.mTextView.setText(subTag.name);

        return viewItem;
    }

    @Override
    public int getImgCount() {
        return mImageCount;
    }

    public void setData3(List<NetChannelDataMoretv.NetChannelSubTagMoretv> list) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not affect the rows. A null list leaves the adapter empty.
        mDefaultList.clear();

        if (list != null) {
            mDefaultList.addAll(list);
        }
    }
}
