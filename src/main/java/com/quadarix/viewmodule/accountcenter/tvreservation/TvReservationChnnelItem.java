/*
 * A fixed-size grid tile shows one reservation record: its title, a time label built from its play
 * date and begin and end times, and a tag that appears only while LiveHelper reports the slot as
 * LIVING. Focus changes animate the frame and title, and in the grid's delete mode they swap
 * between a delete tag (focused) and a back overlay (unfocused). The per-item mMode field, set
 * through setMode, is read only by setData, so setMode must run before setData for the overlays to
 * match. Focus handling instead reads the grid's static current mode at call time.
 */
package com.quadarix.viewmodule.accountcenter.tvreservation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.base.R;
import com.dalrerio.live.ui.anim.FocusAnimHelper;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MRelativeLayout;
import com.quadarix.basectrl.MScrollingTextView;
import com.quadarix.basectrl.MView;
import com.quadarix.basectrl.commonctrl.NetImageView;
import com.quadarix.basectrl.grid.IItemAware;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.livereview.LiveHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class TvReservationChnnelItem extends MAbsoluteLayout implements IItemAware {
    private NetImageView mImg = null;
    private MImageView mViewBg;
    private MImageView mViewTag;
    private MScrollingTextView mViewTitle;
    private MScrollingTextView mViewSubTitle;
    private MRelativeLayout mTextLayout;
    private MRelativeLayout mFramelayout;
    private MScrollingTextView mTimeView;
    private MAbsoluteLayout mScreamFrame;
    private MView mDeleteModeBackView;
    private MImageView mDeleteModeTagView;
    /**
     * Last bound record; it stays unchanged when setData receives null.
     */
    private LiveDefine.INFO_ITEM_LIVERESERVATION mData = null;
    /**
     * 0 means normal and 1 means delete mode, as the switch in setData uses it; any other value
     * leaves the overlays as they are.
     */
    private int mMode;


    public TvReservationChnnelItem(Context context) {
        super(context);
        init();
    }

    public TvReservationChnnelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvReservationChnnelItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void changeTitleAlpha() {
    }

    /**
     * Shows exactly one of the two delete overlays: the tag when true, the back overlay when
     * false.
     */
    private void deleteMode(boolean isVisible) {
        if (isVisible) {
            mDeleteModeTagView.setVisibility(View.VISIBLE);
            mDeleteModeBackView.setVisibility(View.INVISIBLE);
        } else {
            mDeleteModeBackView.setVisibility(View.VISIBLE);
            mDeleteModeTagView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same swap as deleteMode, but the unfocused branch also dims the title to 0.25, the
     * delete-mode resting alpha used in setMFocus.
     */
    private void deleteModeShow(boolean isVisible) {
        if (isVisible) {
            mDeleteModeTagView.setVisibility(View.VISIBLE);
            mDeleteModeBackView.setVisibility(View.INVISIBLE);
        } else {
            mDeleteModeBackView.setVisibility(View.VISIBLE);
            mDeleteModeTagView.setVisibility(View.INVISIBLE);
            mViewTitle.setMAlpha(0.25f);
        }
    }

    private void hideEditorModeView() {
        mDeleteModeBackView.setVisibility(View.INVISIBLE);
        mDeleteModeTagView.setVisibility(View.INVISIBLE);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_account_live_appointment_item, this, true);
        // Absolute params are width, height, x and y, so the tile is 377 by 242 at its parent's
        // origin.
        this.setMLayoutParams(new AbsoluteLayout.LayoutParams(377, 242, 0, 0));

        mTextLayout = (MRelativeLayout) this.findViewById(R.id.view_account_live_appointment_layout_title);
        mFramelayout = (MRelativeLayout) this.findViewById(R.id.view_account_live_appointment_Frame);
        mViewTag = (MImageView) this.findViewById(R.id.view_account_live_appointment_state);
        mViewBg = (MImageView) this.findViewById(R.id.view_account_live_appointment_bg);
        mTimeView = (MScrollingTextView) this.findViewById(R.id.view_account_live_appointment_time);
        mDeleteModeBackView = (MView) this.findViewById(R.id.view_account_live_appointment_superposition);
        mDeleteModeTagView = (MImageView) this.findViewById(R.id.view_account_live_appointment_delete);

        mViewTitle = (MScrollingTextView) this.findViewById(R.id.view_account_live_appointment_title);
        // Unfocused title opacity; focus raises it to 1 and unfocus returns it to 0.5 (or 0.25 in
        // delete mode).
        mViewTitle.setMAlpha(0.5f);
        mViewSubTitle = (MScrollingTextView) this.findViewById(R.id.view_account_live_appointment_subtitle);


        mScreamFrame = (MAbsoluteLayout) this.findViewById(R.id.view_account_live_appointment_screamframe);
        mViewBg.setBackgroundResource(R.drawable.channel_account_bg);


        mScreamFrame.setMLayoutParams(new AbsoluteLayout.LayoutParams(377, 242, 0, 0));
        mFramelayout.setMLayoutParams(new AbsoluteLayout.LayoutParams(324, 201, 27, 21));
        // The text block starts at y 239, just under the 242-high frame, so the title sits below
        // the image area.
        mTextLayout.setMLayoutParams(new AbsoluteLayout.LayoutParams(324, 100, 26, 239));
    }

    // Turns "yyyy-MM-dd" or "MM-dd" into a month/day label, dropping a leading zero of the month
    private String transform(String datatime) {
        String month = "";
        String day = "";
        String res = "";
        if (datatime != null) {
            String[] datas = datatime.split("-");
            if (datas != null && datas.length > 1) {
                if (datas.length == 2) {
                    // Only the second character is kept after a leading zero, so a month part "05"
                    // becomes "5" while "11" stays "11".
                    month = datas[0].substring(0, 1).equals("0") ? datas[0].substring(1, 2) : datas[0];
                    day = datas[1];
                } else {
                    month = datas[1].substring(0, 1).equals("0") ? datas[1].substring(1, 2) : datas[1];
                    day = datas[2];
                }
                res = month + "月" + day + "日";
            }
        }
        return res;
    }

    /**
     * Puts the tile back in its unfocused look at once: zero-duration animations reset scale,
     * title offset and alpha, then any running animators are cancelled and cleared so a pending
     * focus animation cannot overwrite the reset.
     */
    @Override
    public void revertItemView() {
        super.setMFocus(false);
        mViewTitle.setFocus(false);
        ViewPropertyAnimator.animate(mScreamFrame)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(0).start();
        ViewPropertyAnimator.animate(mViewTitle).setListener(null).translationY(0).alpha(0.5f).setDuration(0).start();
        ViewPropertyAnimator.animate(mViewTitle).cancel();
        ViewPropertyAnimator.animate(mScreamFrame).cancel();
        mViewTitle.clearAnimation();
        mScreamFrame.clearAnimation();
        // In delete mode an unfocused tile keeps the back overlay and the dimmed title; otherwise
        // both overlays are hidden.
        if (TvEditorHorizontalGridView.getCurrentMode() == TvEditorHorizontalGridView.EDITOR_DELETE_MODE) {
            deleteModeShow(false);
        } else {
            hideEditorModeView();
        }
    }

    /**
     * Binds a record or, with null, shows a placeholder background and empty title. Any non-null
     * argument is cast, so it must be a LiveDefine.INFO_ITEM_LIVERESERVATION.
     */
    public void setData(Object info) {
        if (info == null) {
            mViewBg.setBackgroundResource(R.drawable.img_channel);
            mViewTitle.setText("");
        } else {
            mData = (LiveDefine.INFO_ITEM_LIVERESERVATION) info;
            if (mData.channelName != null) {
                LogHelper.debugLog("cdtest"," mData.channelName is "+mData.channelName);
            }
            mViewTitle.setText(mData.title);
            // With beginTime "20:00" and endTime "21:00" the label is the month/day text from
            // transform followed directly by "20:00-21:00".
            String date = transform(mData.playDate) + mData.beginTime + "-" + mData.endTime;
            mTimeView.setText(date);
            if (LiveHelper.LiveStatus.LIVING == LiveHelper.getLiveStatus(mData.playDate, mData.beginTime, mData.endTime)) {
                mViewTag.setVisibility(VISIBLE);
            } else {
                mViewTag.setVisibility(INVISIBLE);
            }
            // Raising the tag and then the time keeps both drawn above the image and the other
            // children.
            mViewTag.bringToFront();
            mTimeView.bringToFront();
            switch (mMode) {
                // normal mode
                case 0:
                    hideEditorModeView();
                    if (!hasMFocus()) {
                        changeTitleAlpha();
                    }
                    break;
                // delete mode
                case 1:
                    // A focused tile in delete mode shows the delete tag; an unfocused one shows
                    // the back overlay and dimmed title.
                    if (hasMFocus()) {
                        deleteModeShow(true);
                    } else {
                        deleteModeShow(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Focus in slides the title down 20 px and fades it to full opacity over 200 ms while the
     * frame plays the shared focus animation; focus out reverses both, ending at the mode's
     * resting alpha.
     */
    @Override
    public void setMFocus(final boolean b) {
        super.setMFocus(b);
        // mode 1 is the delete mode
        float finalAlpha = TvEditorHorizontalGridView.getCurrentMode()
                == 1 ? 0.25f : 0.5f;
        if (b) {
            FocusAnimHelper.playFocusIn(mScreamFrame, null);
            mViewTitle.setFocus(true);
            ViewPropertyAnimator
                    .animate(mViewTitle)
                    .translationY(20)
                    .setDuration(200)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
            // The end listener shows the delete tag only if the grid is still in delete mode and
            // the tile still has focus, so focus lost during the 200 ms does not leave a stale
            // tag.
            ViewPropertyAnimator.animate(mViewTitle).alpha(1f).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (TvEditorHorizontalGridView.getCurrentMode() == TvEditorHorizontalGridView.EDITOR_DELETE_MODE && hasMFocus()) {
                        deleteMode(b);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();

        } else {
            FocusAnimHelper.playFocusOut(mScreamFrame);
            mViewTitle.setFocus(false);
            // The overlay swap on focus loss is immediate, not tied to the fade.
            if (TvEditorHorizontalGridView.getCurrentMode() == TvEditorHorizontalGridView.EDITOR_DELETE_MODE) {
                deleteMode(b);
            }
            ViewPropertyAnimator.animate(mViewTitle).translationY(0).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            // Clearing the listener here stops the focus-in end callback from firing on this title
            // animator after focus has left.
            ViewPropertyAnimator.animate(mViewTitle).alpha(finalAlpha).setListener(null).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        }
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Applies the focused look with zero duration (frame scaled to 1.1, title moved and fully
     * opaque) and no end listener, so it never shows the delete tag.
     */
    @Override
    public void zoomInItemView() {
        super.setMFocus(true);
        ViewPropertyAnimator
                .animate(mScreamFrame)
                .scaleX(1.1f)
                .setListener(null)
                .scaleY(1.1f)
                .setDuration(0)
                .setInterpolator(new AccelerateDecelerateInterpolator()).start();
        mViewTitle.setFocus(true);
        ViewPropertyAnimator
                .animate(mViewTitle)
                .translationY(20)
                .setDuration(0)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
        ViewPropertyAnimator.animate(mViewTitle).alpha(1f).setDuration(0).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(null).start();

    }


}
