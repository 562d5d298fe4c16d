/*
 * Shows a notification banner: it fills an icon, a background and a title from an info object,
 * then slides and fades the banner in, holds it, fades it out and reports the hide to a callback.
 * Each setData call restarts one shared animation set. Its end listener, attached once during
 * construction, makes the content invisible and calls onHide. Whenever a callback is set, key
 * events go to it, so the owner decides how keys behave while the banner shows.
 */
package com.dalrerio.live.plugin.extensions.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.dalrerio.live.play.R;
import com.dalrerio.live.plugin.extensions.CommonDefineEx;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.Util;
import com.quadarix.helper.LogHelper;

public class NotificationViewEx extends MAbsoluteLayout {
    private static final String TAG = "NotificationViewEx";
    private MTextView mDescText;
    private MImageView mTypeImage;
    private MImageView mBgImage;
    private MAbsoluteLayout mContentView;
    private AlphaAnimation mAlphaAnimationIn, mAlphaAnimationOut;
    private TranslateAnimation mTranslateAnimation;
    private AnimationSet mAnimationSet;
    /**
     * Last info passed to setData and returned unchanged by getInfo; null until the first setData
     * call.
     */
    private CommonDefineEx.InfoNotificationEx mInfo;

    private NotificationCallBack mNotificationCallBack;

    public NotificationViewEx(Context context) {
        super(context);
        initView();
    }

    public NotificationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NotificationViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public interface NotificationCallBack {
        public void onHide(NotificationViewEx view);

        public boolean onKeyEvent(KeyEvent event, NotificationViewEx view);
    }

    private void initView() {
        // Inflates the layout into this view and attaches it, so the findViewById calls below
        // search the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_notification_ex, this, true);
        mContentView = (MAbsoluteLayout) findViewById(R.id.notification_layout);
        mBgImage = (MImageView) findViewById(R.id.notification_bg);
        mTypeImage = (MImageView) findViewById(R.id.notification_type);
        mDescText = (MTextView) findViewById(R.id.notification_desc);
        // Starts unselected and setData selects it later, because a marquee text view only scrolls
        // while it is selected.
        mDescText.setSelected(false);
        MTextView mTipText = (MTextView) findViewById(R.id.notification_tip);
        mTipText.setText(R.string.notification_tips);
        // The animation set must exist before the listener is attached on the next statement.
        setupAnimation();
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogHelper.releaseLog(TAG, "onAnimationEnd");
                // Runs once the whole set has ended, about 6000 ms after it starts (a 5500 ms
                // offset plus a 500 ms fade-out), so the content is hidden only after it has
                // faded.
                mContentView.setVisibility(INVISIBLE);
                if (mNotificationCallBack != null) {
                    mNotificationCallBack.onHide(NotificationViewEx.this);
                }
            }
        });
    }

    private void setupAnimation() {
        // Passing true makes the three child animations share one interpolator; they all run in
        // parallel within the set.
        mAnimationSet = new AnimationSet(true);
        // Moves the content from -30 to +30 scaled units vertically over 500 ms, a 60-unit slide
        // downward while it fades in.
        mTranslateAnimation = new TranslateAnimation(0, 0, Util.convertIn(-30), Util.convertIn(30));
        mTranslateAnimation.setDuration(500);
        mTranslateAnimation.setFillAfter(true);
        mAlphaAnimationIn = new AlphaAnimation(0.0f, 1.0f);
        mAlphaAnimationIn.setDuration(500);
        mAlphaAnimationIn.setFillAfter(true);
        mAlphaAnimationOut = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimationOut.setDuration(500);
        mAlphaAnimationOut.setFillAfter(true);
        // The fade-out waits 5500 ms, so with a 500 ms fade-in the banner is fully visible from
        // 500 ms to 5500 ms and gone at 6000 ms; fillAfter keeps it transparent until the end
        // listener hides it.
        mAlphaAnimationOut.setStartOffset((long) 5500);
        mAnimationSet.addAnimation(mTranslateAnimation);
        mAnimationSet.addAnimation(mAlphaAnimationIn);
        mAnimationSet.addAnimation(mAlphaAnimationOut);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With a callback set, its return value replaces normal dispatch, so child views receive
        // no key events; without one the default dispatch runs.
        if (mNotificationCallBack != null) {
            return mNotificationCallBack.onKeyEvent(event, this);
        }
        return super.dispatchKeyEvent(event);
    }

    public CommonDefineEx.InfoNotificationEx getInfo() {
        return mInfo;
    }

    public void setCallBack(NotificationCallBack notificationCallBack) {
        mNotificationCallBack = notificationCallBack;
    }

    public void setData(CommonDefineEx.InfoNotificationEx info) {
        // info must not be null, because its msgType and title are read directly.
        mInfo = info;
        // The background is the same orange resource for every message type.
        int bgResID = R.drawable.activ_notification_bg_orange_focused;
        // The icon is cleared first; only types 21 and 22 then set one. Type 21 sets the background
        // and type 22 the image.
        mTypeImage.setBackgroundResource(0);
        mTypeImage.setImageDrawable(null);
        switch (mInfo.msgType) {
            case 21:
                mTypeImage.setBackgroundResource(com.dalrerio.live.base.R.drawable.common_notification_bg_order);
                break;
            case 22:
                mTypeImage.setImageResource(R.drawable.activ_notification_bg_live);
                break;
        }
        mBgImage.setImageResource(bgResID);
        mDescText.setText(mInfo.title);
        // Selection waits 1500 ms, so the title stays still for a moment before it can scroll;
        // each call posts a new runnable.
        mDescText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDescText.setSelected(true);
            }
        }, 1500);
        mContentView.setVisibility(VISIBLE);
        // Restarting the shared set resets its timing to zero, so the 6000 ms cycle and the onHide
        // call count from the latest setData.
        mContentView.startAnimation(mAnimationSet);
    }


}
