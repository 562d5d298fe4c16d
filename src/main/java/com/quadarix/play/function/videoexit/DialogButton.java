/*
 * A dialog button made of a text label, a shadow image and a RoundCornerView color block, inflated
 * by every constructor. Callers drive its look through setViewFocus, which switches text color,
 * block style and shadow visibility between focused and unfocused states. setData and setTextAlpha
 * change only the label.
 */
package com.quadarix.play.function.videoexit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.baseview.RoundCornerView;

public class DialogButton extends MAbsoluteLayout {
	private MTextView mText;
	private MImageView mImage;
	private RoundCornerView mColor;

	public DialogButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public DialogButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DialogButton(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_play_dialogbutton, this);
		mText = (MTextView) findViewById(R.id.dialogbutton_text);
		mImage = (MImageView) findViewById(R.id.dialogbutton_shadow);
		mColor = ((RoundCornerView) findViewById(R.id.dialogbutton_color));
		// The shadow image is set once here; setViewFocus only toggles its visibility.
		mImage.setImageResource(R.drawable.dialog_btn_bg_selected);
	}
	
	
	
	/***
	 * layoutType 0 或 1 选择按钮样式，key 为 "commit" 或 "cancle"
	 * */
	public void setViewFocus(int layoutType,boolean isFocus,String key){
		// Style 0 keeps the same block background in both states; focus shows only as white text
		// (white_50 when unfocused) and a visible shadow.
		if(0 == layoutType){
			if(isFocus){
				mText.setTextColor(getResources().getColor(R.color.white));
				mColor.setBackgroundResource(R.drawable.dialog_btn_bg_normal);
				mImage.setVisibility(View.VISIBLE);
			}else{
				mText.setTextColor(getResources().getColor(R.color.white_50));
				mColor.setBackgroundResource(R.drawable.dialog_btn_bg_normal);
				mImage.setVisibility(View.INVISIBLE);
			}
		}else if(1 == layoutType){
			// Style 1: setViewType picks the block look, 2 for focused commit, 1 for focused
			// cancle and 0 for either unfocused; a null or other key leaves the button unchanged.
			if(isFocus){
				if(key!=null && "commit".equals(key)){
					mText.setTextColor(getResources().getColor(R.color.white));
					mColor.setViewType(2);
					mImage.setVisibility(View.VISIBLE);
				}else if(key!=null && "cancle".equals(key)){
					mText.setTextColor(getResources().getColor(R.color.white));
					mColor.setViewType(1);
					mImage.setVisibility(View.VISIBLE);
				}
			}else{
				if(key!=null && "commit".equals(key)){
					mText.setTextColor(getResources().getColor(R.color.dialog_red));
					mColor.setViewType(0);
					mImage.setVisibility(View.INVISIBLE);
				}else if(key!=null && "cancle".equals(key)){
					mText.setTextColor(getResources().getColor(R.color.white_40));
					mColor.setViewType(0);
					mImage.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	public void setTextAlpha(float a){
		this.mText.setMAlpha(a);
	}
	
	
	public void setData(String text) {
		// Null or empty text keeps the label's current text.
		if (text != null && !"".equals(text)){
			mText.setText(text);
		}
		;

	}

}
