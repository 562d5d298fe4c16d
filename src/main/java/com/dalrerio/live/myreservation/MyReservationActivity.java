/*
 * Screen that shows the user's live-TV reservations inside a single detail view. onActivityCreate
 * inflates the layout and finds the root container. Each resume then builds the detail view once,
 * adds it to that root, starts a query for all live reservations, and shows it. Results come back
 * through AccountDBParseCallback, which loads the data and gives the view focus. The create step
 * must run before the first resume, because building the view adds it to the root layout found
 * during create.
 */
package com.dalrerio.live.myreservation;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dalrerio.live.base.R;
import com.dalrerio.live.BaseLiveActivity;
import com.quadarix.basectrl.MRelativeLayout;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.module.storage.DBDefine;
import com.quadarix.viewmodule.accountcenter.AccountDBHelper;
import com.quadarix.viewmodule.accountcenter.tvreservation.TvReservationChannelDetailView;

public class MyReservationActivity extends BaseLiveActivity {
    private TvReservationChannelDetailView mChannelDetailView;
    private MRelativeLayout mRootLayout;
    private String TAG = "MyReservationActivity";

    /**
     * The null check means the view and its database query are created only on the first resume.
     * Later resumes reuse the existing view and never query again.
     */
    private void initChannelDetailView() {
        if (this.mChannelDetailView == null) {
            this.mChannelDetailView = new TvReservationChannelDetailView(StaticFunction.getContext());
            this.mRootLayout.addIView(this.mChannelDetailView);
            // 4 is View.INVISIBLE. The view starts hidden and onActivityResume calls show() right
            // after this method returns.
            this.mChannelDetailView.setVisibility(4);
            this.mChannelDetailView.setCategoryTitle(null);
            // The query result arrives through AccountDBParseCallback rather than as a return
            // value. Nothing is loaded into the view until that callback fires.
            AccountDBHelper.getInstance().executeDBOperationForResult(DBDefine.ENUM_DBOPERATION.OPERATION_LIVERESERVATION_QUERY_ALL, null, new AccountDBParseCallback());
        }
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        setContentLayout(R.layout.activity_account_home);
        this.mRootLayout = ((MRelativeLayout) findView(R.id.activity_home_account));
    }

    @Override
    public boolean onKeyDown(KeyEvent event) {
        // Once the detail view exists, every key goes to it and its answer is returned as-is, so
        // the base class handles keys only before the first resume.
        if (this.mChannelDetailView != null)
            return this.mChannelDetailView.dispatchKeyEvent(event);
        return super.onKeyDown(event);
    }

    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        initChannelDetailView();
        this.mChannelDetailView.show();
    }

    private class AccountDBParseCallback implements InterfaceDefine.DBParseCallback {
        /**
         * Feeds the raw query result straight to the view without a type check, then gives it
         * focus so key input works once data is present.
         */
        public void onResult(DBDefine.ENUM_DBOPERATION operation, Object result) {
            MyReservationActivity.this.mChannelDetailView.setData(result);
            MyReservationActivity.this.mChannelDetailView.setMFocus(true);
        }
    }
}
