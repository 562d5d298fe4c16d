/*
 * Fixed-size panel that shows the custom ("right") channel list in an MListView, with a channel
 * count label and a glowing focus frame. Its layout is inflated and wired once in init, and every
 * key event goes to the list. Clicking a row removes it through CustomDataManager.addOrRemove.
 * That call refreshes the registered custom view, which is expected to lead back to refreshUI.
 * refreshUI rebuilds the adapter from the manager's list, then updates the count and the focus
 * state.
 */
package com.quadarix.viewmodule.live.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MListView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.baseview.detail.CommonFocusView;

import java.util.ArrayList;
import java.util.List;

public class CustomExtendRightView extends MAbsoluteLayout {
    private MListView mViewChannel;
    private MAbsoluteLayout mViewContent;
    CustomRightAdapter mCustomRightAdapter;
    MTextView mLiveNumber;
    View rootView;
    CommonFocusView mCommonFocusView;
    MImageView mOutGlow;

    Context mContext;
    public CustomExtendRightView(Context context) {
        super(context);
        mContext = context;
        // Field initializers such as mChannels and mCustomRightListener run after super and before
        // this line, so init can use them.
        init();
    }

    public CustomExtendRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomExtendRightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    /**
     * Starts empty, then is replaced by the manager's list on each refreshData.
     */
    List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> mChannels = new ArrayList<>();

    private void init(){
        // Inflating with this as the parent attaches the layout to this view, so the lookups below
        // search this view's own children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_live_custom_right, this);

        mViewContent = (MAbsoluteLayout) rootView.findViewById(R.id.view_live_custom_right_content);

        mViewChannel = new MListView(getContext());
        // The list is created in code and placed at the content area's origin with the content
        // size.
        mViewContent.addView(mViewChannel, new AbsoluteLayout.LayoutParams(CommonDefine.CustomRightContent.WIDTH,
                CommonDefine.CustomRightContent.HEIGHT, 0, 0));

        mCustomRightAdapter = new CustomRightAdapter(getContext(), mChannels);
        mCustomRightAdapter.setOnCustomRightListener(mCustomRightListener);
        mViewChannel.setAdapter(mCustomRightAdapter);
        // The list's top cover is hidden in this panel.
        mViewChannel.getTopCover().setVisibility(View.GONE);

        mLiveNumber = (MTextView) rootView.findViewById(R.id.our_live_num);
        mCommonFocusView = (CommonFocusView) rootView.findViewById(R.id.channel_item_vodfocusview);
        mOutGlow = (MImageView) rootView.findViewById(R.id.channel_item_outerglow);
        mOutGlow.setBackgroundResource(R.drawable.tab_sunshine);
        // The outer glow image becomes the focus background of the shared focus view, which the
        // list then uses for its focused row.
        mCommonFocusView.setFilletMode(true);
        mCommonFocusView.setFocusBg(mOutGlow);
        mViewChannel.setGlobalFocusView(mCommonFocusView);
    }

    public void resetFocusView(){

    }

    /**
     * A click here always means a right-list removal, so position indexes the right list and
     * isInLeft is false.
     */
    CustomRightAdapter.CustomRightListener mCustomRightListener = new CustomRightAdapter.CustomRightListener() {
        @Override
        public void onCustomItemClick(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item,int position) {
            CustomDataManager.getInstance().addOrRemove(position,false);
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // All keys go to the list and its result is returned, so the normal ViewGroup dispatch is
        // skipped.
        return mViewChannel.dispatchKeyEvent(event);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces the measured size to fixed constants, whatever the parent's measure specs.
        int w = CommonDefine.CustomRight.WIDTH;
        int h = CommonDefine.CustomRight.HEIGHT;
        setMeasuredDimension(w, h);
    }

    public void refreshData () {
        // Uses the list object the manager returns, then builds a new adapter over it and
        // registers the click listener again.
        mChannels = CustomDataManager.getInstance().getRightList();
        mCustomRightAdapter = new CustomRightAdapter(getContext(), mChannels);
        mCustomRightAdapter.setOnCustomRightListener(mCustomRightListener);
        mViewChannel.setAdapter(mCustomRightAdapter);
    }

    public void refreshUI (boolean isInLeft) {
        // 刷新数据
        if (isInLeft) {
            refreshData();
        } else {
            // After a right-side removal, focus and glow stay only while items remain; an emptied
            // list gives up focus.
            refreshData();
            if (mChannels != null && mChannels.size() > 0) {
                mOutGlow.setVisibility(VISIBLE);
                mViewChannel.setMFocus(true);
            } else {
                mViewChannel.setMFocus(false);
                mOutGlow.setVisibility(GONE);
            }
        }

        // The label shows the current entry count, or 0 for a null list.
        mLiveNumber.setText(String.valueOf(mChannels != null ? mChannels.size():0));
    }
    /**
     * Loads the list and count but leaves the list unfocused.
     */
    public void setData() {
        refreshData();
        mLiveNumber.setText(String.valueOf(mChannels != null ? mChannels.size():0));
        mViewChannel.setMFocus(false);
    }
    public boolean isEmpty(){
        return mChannels == null || mChannels.size()==0;
    }

    public void setStatus(boolean isFocus){
        if(isFocus){
            // Focus is granted only to a non-empty list. For example, setStatus(true) on an empty
            // list calls setMFocus(false) and hides the glow.
            if (mChannels != null && mChannels.size() > 0) {
                mOutGlow.setVisibility(VISIBLE);
                mViewChannel.setMFocus(isFocus);
            } else {
                mViewChannel.setMFocus(!isFocus);
                mOutGlow.setVisibility(GONE);
            }
        }else{
            mViewChannel.setMFocus(isFocus);
            mOutGlow.setVisibility(GONE);
        }
    }
}
