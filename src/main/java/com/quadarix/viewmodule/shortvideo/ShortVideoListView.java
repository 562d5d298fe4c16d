/*
 * A short video list panel that combines an MListView, a CommonFocusView and a glow image. setData
 * copies the items into mList, which this view owns and shares with the adapter. The first call
 * creates the adapter and wires up the focus and shadow views; later calls update it. After each
 * load the focus frame is hidden and playback is marked at 0. Every key event goes straight to the
 * list view.
 */
package com.quadarix.viewmodule.shortvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MListView;
import com.quadarix.basefunction.shortvideo.ShortVideoDefine;
import com.quadarix.baseview.detail.CommonFocusView;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoListView extends MAbsoluteLayout {
    private MListView mListView;
    private CommonFocusView mFocusView;
    private ShortVideoListAdapter mAdapter;
    /**
     * The adapter holds this same list object, so adding to mList through notifyListView changes
     * what the adapter sees without calling upData.
     */
    private List<ShortVideoDefine.SHORTVIDEOITEM> mList = new ArrayList<>();
    private int mPlayingIndex;
    private MImageView mOuterGlowView;
    public ShortVideoListView(Context context) {
        super(context);
        init();
    }

    public ShortVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShortVideoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        View listLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_shortvideo_list,this);
        mListView = (MListView) listLayout.findViewById(R.id.shortvideo_list_listview);
        //隐藏listview顶部的遮罩
        mListView.getTopCover().setVisibility(GONE);
        mOuterGlowView = (MImageView)listLayout.findViewById(R.id.view_shortvideo_item_shadow);
        mFocusView = new CommonFocusView(getContext());
        mFocusView.setFocusBg(mOuterGlowView);
        mFocusView.setShadowParams(158,238,0,90);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events are never handled by this layout's own children; the list view alone decides
        // what they do.
        return mListView.dispatchKeyEvent(event);
    }

    public int getSelectedIndex(){
        return mListView.getSelectedIndex();
    }

    /**
     * The showMore flag stays as it was. With it set, adding 3 items to 5 turns the old last entry
     * into a normal row and makes entry 8 the "more" button.
     */
    public void notifyListView(ArrayList<ShortVideoDefine.SHORTVIDEOITEM> list){
        mList.addAll(list);
        mListView.notifyDataSetChanged();
    }

    public void setData(ArrayList<ShortVideoDefine.SHORTVIDEOITEM> list, boolean showMore){
        mList.clear();
        mList.addAll(list);
        // The adapter exists only after the first setData; setPlayingIndex does nothing before
        // then.
        if(mAdapter == null) {
            mAdapter = new ShortVideoListAdapter(getContext(), mList, showMore);
            mAdapter.setFocusView(mFocusView);
            mListView.setFocusView(mFocusView);
            mAdapter.setShadowView(mOuterGlowView);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.upData(mList, showMore);
        }
        // Each data load hides the focus frame and the glow; showing them again needs
        // setFocusViewHidden(false).
        setFocusViewHidden(true);
        setPlayingIndex(0);
    }

    public void setFocusViewHidden(boolean isFocusHidden){
        if(isFocusHidden){
            mFocusView.hide();
            mOuterGlowView.setVisibility(INVISIBLE);
        }else{
            mFocusView.setVisibility(VISIBLE);
            mOuterGlowView.setVisibility(VISIBLE);
        }

    }

    public void setFocusViewShape(boolean rectangle){
        mFocusView.setFilletMode(rectangle);
    }

    @Override
    public void setMFocus(boolean b) {
        if(b){
            mListView.setMFocus(true);
        }else {
            mListView.setMFocus(false);
        }
    }

    /**
     * The first call re-syncs the adapter to this view's previous index, and does nothing if the
     * adapter already holds it. The second call moves the playing mark to the new index.
     */
    public void setPlayingIndex(int index){
        if(mAdapter !=null){
            mAdapter.setPlayingIndex(mPlayingIndex);
            mPlayingIndex = index;
            mAdapter.setPlayingIndex(mPlayingIndex);
        }
    }

    /**
     * The index and offset are passed straight to the list view's setSelectedIndexFromTop.
     */
    public void setSeletedIndex(int index, int offset) {
        mListView.setSelectedIndexFromTop(index, offset);
    }
}
