/*
 * One row of the short video list, showing a poster, a title, a play count with its icon, and a
 * play icon. setData binds an item's text and image. setImageViewPlayVisibleStation marks the row
 * as playing or not by showing or hiding the play icon. setMFocus restyles the row and reads that
 * icon's visibility to tell whether the row is playing. So the playing state must be set before a
 * focus change for the focus styling to come out right.
 */
package com.quadarix.viewmodule.shortvideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.commonctrl.NetImageView;
import com.quadarix.basefunction.shortvideo.ShortVideoDefine;
import com.quadarix.helper.UtilHelper;

public class ShortVideoListItemView extends MAbsoluteLayout {

    public MTextView mTextViewMore;
    private NetImageView mImageViewImg;
    private MTextView mTitle;
    private MTextView mPlayTimes;
    private MImageView mPlayCountImg, mPlayImg;

    public ShortVideoListItemView(Context context) {
        super(context);
        init();
    }

    public ShortVideoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShortVideoListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        // The layout is inflated into this view itself, which is why the later lookups can call
        // findViewById on either the layout or this view.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_shortvideo_list_item,this);
        mImageViewImg = (NetImageView) layout.findViewById(R.id.shortvideo_list_item_img);
        mTextViewMore = (MTextView) layout.findViewById(R.id.shortvideo_list_item_more_title);
        mPlayImg = (MImageView)layout.findViewById(R.id.shortvideo_list_item_play_img);
        mTitle = (MTextView)findViewById(R.id.shortvideo_list_item_detail);
        mPlayTimes = (MTextView)findViewById(R.id.shortvideo_list_item_playcount_num);
        mPlayCountImg = (MImageView)findViewById(R.id.shortvideo_list_item_playcount_img);
    }

    public void setData(ShortVideoDefine.SHORTVIDEOITEM item){
        // The default poster is set first so a reused view never keeps the previous item's image
        // when the new item has no imgUrl.
        mImageViewImg.setImageResource(UtilHelper.getDefaultPoster());
        if(item != null){
           // An empty title or playTimes clears the text the view already had.
           if(!TextUtils.isEmpty(item.title)){
               mTitle.setText(item.title);
           }else{
               mTitle.setText("");
           }
            // An empty imgUrl leaves the default poster set above in place.
            if(!TextUtils.isEmpty(item.imgUrl)){
                mImageViewImg.setSrc(item.imgUrl);
            }
            if(!TextUtils.isEmpty(item.playTimes)){
                // A fixed suffix is added to the count, so "1200" is shown as "1200" followed by
                // that suffix.
                mPlayTimes.setText(item.playTimes +"播放");
            }else{
                mPlayTimes.setText("");
            }

        }
    }

    /**
     * A playing row shows the play icon and white text. A row that is not playing hides the icon
     * and dims the title to white_60 and the count to white_40.
     */
    public void setImageViewPlayVisibleStation(boolean isPlaying){
        if(isPlaying){
            mPlayImg.setVisibility(VISIBLE);
            mPlayCountImg.setImageResource(R.drawable.playcount);
            mPlayImg.setImageResource(R.drawable.shortvideo_right_playimg_white);
            mTitle.setTextColor(getResources().getColor(R.color.white));
            mPlayTimes.setTextColor(getResources().getColor(R.color.white));
        }else{
            mPlayImg.setVisibility(INVISIBLE);
            mPlayCountImg.setImageResource(R.drawable.playcount_40pre);
            mPlayImg.setImageResource(R.drawable.shortvideo_right_playimg_white);
            mTitle.setTextColor(getResources().getColor(R.color.white_60));
            mPlayTimes.setTextColor(getResources().getColor(R.color.white_40));
        }
    }

    /**
     * Focus makes the row fully white whether or not it is playing. Losing focus brings back the
     * dim style only if the row is not playing. A playing row keeps white text but switches to the
     * current_play and shortvideo_right_playimg icons.
     */
    @Override
    public void setMFocus(boolean b) {
        if(b){
            this.setBackgroundColor(getResources().getColor(R.color.short_video_list_item_bg_focus));
            // Bringing the row to the front keeps the focused row drawn above its neighbours.
            this.bringToFront();
            mTitle.setTextColor(getResources().getColor(R.color.white));
            mPlayTimes.setTextColor(getResources().getColor(R.color.white));
            mPlayCountImg.setImageResource(R.drawable.playcount);
            if(mPlayImg.getVisibility() == VISIBLE){
                mPlayImg.setImageResource(R.drawable.shortvideo_right_playimg_white);
            }
        }else{
            this.setBackgroundColor(getResources().getColor(R.color.short_video_list_item_bg_unfocus));
            // The play icon's visibility, set by setImageViewPlayVisibleStation, is the only
            // playing state this view keeps.
            if(mPlayImg.getVisibility() == INVISIBLE){
                mTitle.setTextColor(getResources().getColor(R.color.white_60));
                mPlayTimes.setTextColor(getResources().getColor(R.color.white_40));
                mPlayCountImg.setImageResource(R.drawable.playcount_40pre);
            }else if(mPlayImg.getVisibility() == VISIBLE){
                mPlayCountImg.setImageResource(R.drawable.current_play);
                mPlayImg.setImageResource(R.drawable.shortvideo_right_playimg);
            }
        }
    }
}
