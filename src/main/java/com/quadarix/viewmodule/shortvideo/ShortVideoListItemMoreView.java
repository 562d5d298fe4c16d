/*
 * One "more" button at the end of the short video list. init inflates its layout and gives the
 * title its normal background. setMFocus swaps that background when focus changes. When focused,
 * the button hides the focus frame and the shadow it was given, so only its own focused background
 * shows.
 */
package com.quadarix.viewmodule.shortvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MTextView;
import com.quadarix.baseview.detail.CommonFocusView;

public class ShortVideoListItemMoreView extends MAbsoluteLayout {
    private MTextView mTextViewTitle;
    private CommonFocusView mFocusView = null;
    private IView mShadowView;

    public ShortVideoListItemMoreView(Context context) {
        super(context);
        init();
    }

    public ShortVideoListItemMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShortVideoListItemMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_shortvideo_list_item_more,this);
        mTextViewTitle = (MTextView) layout.findViewById(R.id.shortvideo_list_item_more_title);
        mTextViewTitle.setBackgroundResource(R.drawable.topic_btn_bg_normal);
        mTextViewTitle.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Losing focus only restores the normal background; this method does not make the focus frame
     * or the shadow visible again.
     */
    @Override
    public void setMFocus(boolean b) {
        if(b){
            mTextViewTitle.setBackgroundResource(R.drawable.common_btn_focused_bg);
            if(mFocusView !=null) {
                mFocusView.setVisibility(View.INVISIBLE);
            }
            // Either view may be unset if the adapter had none to pass on, so each one is checked
            // on its own.
            if(mShadowView != null)
            {
                mShadowView.setVisibility(View.INVISIBLE);
            }

        }else{
            mTextViewTitle.setBackgroundResource(R.drawable.topic_btn_bg_normal);
        }
    }

    /**
     * The cast throws a ClassCastException if the view passed in is not a CommonFocusView.
     */
    public void setFocusView(IView focusView) {
        mFocusView = (CommonFocusView)focusView;
    }
    public void setShadowView(IView shadowView){
        mShadowView =shadowView;
    }
}
