/*
 * Exit prompt that offers a stay button, an exit button and, for one template, a five-column grid
 * of recommended apps. On create the activity turns translucent, logs where the exit came from,
 * reads the template from the shared object store, and builds the views. Staying closes only this
 * page, while exiting, or pressing back, finishes the whole app. Each user action is first
 * reported through QuitRecommendBi. The grid and onKeyDown read the same "key_exitAppInfo" list,
 * so the focused grid index maps straight to a recommendation.
 */
package com.dalrerio.live.pages;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.dalrerio.live.SingleJumper;
import com.dalrerio.live.BaseLiveActivity;
import com.dalrerio.live.bi.QuitRecommendBi;
import com.dalrerio.live.data.model.ExitRecommendInfo;
import com.dalrerio.live.pages.exit.ExitGridAdapter;
import com.dalrerio.live.play.R;
import com.dalrerio.live.widget.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.grid.GridAttr;
import com.quadarix.basectrl.grid.ItemAttr;
import com.dalrerio.live.history.view.MGridView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.baseview.detail.CommonFocusView;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.home.HomeJumpManager;

import java.util.List;
import java.util.Map;

public class ExitActivity extends BaseLiveActivity {
    private static final String TAG = "ExitActivity";
    /**
     * Template value that turns on the grid. initView compares against the literal 1, so both
     * checks must change together.
     */
    private static final int TEMPLATE_FIVE = 1;
    private MGridView mGridView;
    private int mTemplate;

    /**
     * Scales by the same 1.1 factor used for focused buttons and truncates the result. For
     * example, 19 becomes 20 (from 20.9) and 23 becomes 25 (from 25.3).
     */
    private int convertScale(int value) {
        float f = value;
        return (int) (1.1F * f);
    }

    /**
     * Ends the whole app rather than just this page, then logs the exit.
     */
    private void exitApp() {
        SingleJumper.finishApp();
        LogHelper.releaseLog("ExitActivity", "exit");
    }

    /**
     * Closes only this page through the jump helper, so the app keeps running.
     */
    protected void exitPage() {
        StaticFunction.getJumpHelper().finish(null);
    }

    private void initView() {
        // Uses the title stored in the shared object store when one is present, and otherwise
        // falls back to the default exit string.
        String title = (String) StaticFunction.getObj("key_exitAppTitle");
        ((MTextView) findView(R.id.exit_recommend_title)).setText(title != null ? title : getResString(R.string.default_exit_app_text));
        // One listener serves both buttons, enlarging the focused button to 1.1 and restoring 1.0
        // when focus leaves.
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                float f = 1.0F;
                if (hasFocus)
                    f = 1.1F;
                view.setScaleX(f);
                view.setScaleY(f);
            }
        };

        View view1 = findView(R.id.btn_stay);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                // The button's visible label is sent as the report content, so renaming the button
                // changes the reported value.
                uploadRecommendBi("click", "button", textView.getText().toString());
                exitPage();
            }
        });
        view1.setOnFocusChangeListener(focusListener);

        View view2 = findView(R.id.btn_exit);
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                uploadRecommendBi("click", "button", textView.getText().toString());
                exitApp();
            }
        });
        view2.setOnFocusChangeListener(focusListener);

        if (this.mTemplate == 1)
            initGridView();
    }

    private void uploadRecommendBi(String action, String type, String content) {
        new QuitRecommendBi(action, type, content).upload();
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // The window is made translucent before the base class creates the page.
        Utils.convertActivityToTranslucent(this.mActivity);
        super.onActivityCreate(savedInstanceState);
        setContentLayout(R.layout.activity_exit);
        Map forwardValues = getPageInfo().forwardValues;
        if (forwardValues != null)
            LogHelper.releaseLog("ExitActivity", "exit app from:" + (String) forwardValues.get("from"));
        // key_exitAppTemplate is stored by PluginService when the server answers; without it there
        // is no grid. It must be read before initView, which checks mTemplate.
        Integer template = (Integer) StaticFunction.getObj("key_exitAppTemplate");
        this.mTemplate = template != null ? template.intValue() : 0;
        initView();
    }

    @Override
    protected boolean onKeyDown(KeyEvent event) {
        boolean handled = true;
        // Key code 4 is back and action 0 is key-down. Back is reported with its own label and
        // then leaves the app entirely instead of returning to the previous page.
        if ((4 == CommonDefine.KeyCode.getKeyCode(event)) && (event.getAction() == 0)) {
            uploadRecommendBi("click", "button", "返回");
            exitApp();
        } else if ((66 == CommonDefine.KeyCode.getKeyCode(event)) && (event.getAction() == 0) && (this.mTemplate == TEMPLATE_FIVE) && (this.mGridView.hasMFocus())) {
            List recommendList = (List) StaticFunction.getObj("key_exitAppInfo");
            int focusedIndex = this.mGridView.getFocusedIndex();
            // An out-of-range index jumps nowhere, yet the key is still reported as handled
            // because handled stays true.
            if ((focusedIndex >= 0) && (focusedIndex < recommendList.size())) {
                ExitRecommendInfo.DataBean.RecommendBean recommendBean = (ExitRecommendInfo.DataBean.RecommendBean) recommendList.get(focusedIndex);
                Gson gson = new Gson();
                // The extInfo bean goes through Gson to JSON and back to build a Map<String,
                // String>, which jumpToPlugin takes.
                Map extInfoMap = (Map) gson.fromJson(gson.toJson(recommendBean.getExtInfo()), new TypeToken<Map<String, String>>() {
                }.getType());
                HomeJumpManager.getInstance().jumpToPlugin("recommendapp", extInfoMap, "quit");
                uploadRecommendBi("click", "app", recommendBean.getExtInfo().getApp_package_name());
            }
        } else {
            handled = super.onKeyDown(event);
        }
        return handled;
    }

    public void initGridView() {
        // A "view" report is sent each time the grid is built, before any user action.
        uploadRecommendBi("view", "", "");
        final View itemBackground = findView(R.id.exit_grid_item_shadow);
        ((MImageView) itemBackground).setBackgroundResource(R.drawable.common_square_highlighted_shadow);
        final CommonFocusView itemFocus = (CommonFocusView) findView(R.id.exit_grid_item_focus);
        ItemAttr focusAttr = new ItemAttr();
        // The focus frame padding is scaled by 1.1, giving 20 horizontally and 25 vertically.
        int paddingX = convertScale(19);
        int paddingY = convertScale(23);
        focusAttr.paddingLeft = paddingX;
        focusAttr.paddingTop = paddingY;
        focusAttr.paddingRight = paddingX;
        focusAttr.paddingBottom = paddingY;
        ItemAttr shadowAttr = new ItemAttr();
        // The shadow padding is fixed and not scaled, unlike the focus padding above.
        shadowAttr.paddingLeft = 79;
        shadowAttr.paddingTop = 119;
        shadowAttr.paddingRight = 79;
        shadowAttr.paddingBottom = 119;
        GridAttr gridAttr = new GridAttr();
        gridAttr.paddingLeft = 0;
        gridAttr.paddingRight = 0;
        gridAttr.paddingTop = 0;
        gridAttr.paddingBottom = 0;
        // Five 300-wide columns with 18 between them span 5*300 + 4*18 = 1572, placed from x 174
        // and y 275.
        gridAttr.columns = 5;
        gridAttr.columnGap = 18;
        gridAttr.rowGap = 0;
        ItemAttr itemAttr = new ItemAttr();
        itemAttr.width = 300;
        itemAttr.height = 408;
        itemAttr.paddingLeft = 0;
        itemAttr.paddingTop = 0;
        itemAttr.paddingRight = 0;
        itemAttr.paddingBottom = 0;
        itemAttr.isSelfScale = false;
        // This is the same list onKeyDown reads, so adapter positions and focused indices refer to
        // the same entries.
        List recommendList = (List) StaticFunction.getObj("key_exitAppInfo");
        final MGridView gridView = (MGridView) findView(R.id.exit_grid);
        gridView.getBuilder().setAdapter(new ExitGridAdapter(this.mActivity, recommendList)).setGlobalViewX(174).setGlobalViewY(275).setUseGlobalFocus(true).setUseGlobalShadow(true).setFocusView(itemFocus).setFocusAttr(focusAttr).setShadowAttr(shadowAttr).setGridAttr(gridAttr).setItemAttr(itemAttr).setShadowView((MImageView) itemBackground).apply();
        gridView.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            // Remembers the last newly focused view, because the callback can report a null old
            // focus.
            View mLastFocusedView;

            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (oldFocus == null)
                    oldFocus = this.mLastFocusedView;
                // When focus enters the grid, its next-focus-down id is set to the view focus came
                // from, so moving down leaves toward that view.
                if (newFocus == gridView) {
                    LogHelper.releaseLog("ExitActivity", "grid got focus");
                    gridView.setMFocus(true);
                    if (oldFocus != null)
                        gridView.setNextFocusDownId(oldFocus.getId());
                } else if (oldFocus == gridView) {
                    LogHelper.releaseLog("ExitActivity", "grid lost focus");
                    gridView.setMFocus(false);
                }
                this.mLastFocusedView = newFocus;
            }
        });
        // Stored only here, so onKeyDown may touch it only when the template is 1.
        this.mGridView = gridView;
    }
}
