/*
 * Keeps the host's pages as a list of records in which at most the top record holds a live page
 * object, while the records below keep only the Bundle saved when they were covered. The host
 * forwards its lifecycle through the onHost methods, which set mHostState, and bringUp raises the
 * top record's own state to that level with onStart and onResume. Every page hook runs with
 * mInPageCall set, so a jump made from inside a hook or off the main thread is reposted through
 * the handler instead of changing the list during the call. A record with a null page class marks
 * the start state, and finishing down to it finishes the host.
 */
package com.dalrerio.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrerio.live.base.R;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.LogHelper;
import com.quadarix.module.jump.IJump;
import com.quadarix.module.jump.PageInfoGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The page stack of the host. Only the top page is alive: a page that gets covered is saved
 * (onSaveInstanceState) and destroyed, and when the page above it finishes it is created again
 * from that Bundle, with the map given to finish as its backward values.
 * <p>
 * Jumps asked for while a page hook is running (for example from a page's onCreate) or from
 * another thread are posted to the main handler and run afterwards.
 */
public class SingleJumper implements IJump {
    private static final String TAG = "SingleJumper";

    /**
     * The states are ordered, so a test such as state < STATE_STARTED tells how far a page still
     * has to be brought; the host's state uses the same scale.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_CREATED = 1;
    private static final int STATE_STARTED = 2;
    private static final int STATE_RESUMED = 3;

    /**
     * onHostDestroy clears this only while it still points at this jumper, so an older host's
     * destroy never drops a newer host's jumper.
     */
    private static SingleJumper sCurrent;

    private final SingleActivity mHost;
    private final ArrayList<PageRecord> mStack = new ArrayList<PageRecord>();
    /**
     * Starts at STATE_CREATED because the host builds the jumper inside its own onCreate; later
     * host start and resume calls raise it, and pause and stop lower it.
     */
    private int mHostState = STATE_CREATED;
    private boolean mInPageCall;
    /**
     * Once set, open and finish do nothing, so jumps posted before the host's destroy and run
     * after it are dropped.
     */
    private boolean mDestroyed;

    /**
     * The data object is the one handed to the page in attach, so backward values written into it
     * before createPage are what the new page reads through getPageInfo. savedState is non-null
     * only between a saving destroyPage and the next createPage.
     */
    private static class PageRecord {
        final Class<?> pageClass;
        final PageData data = new PageData();
        Bundle savedState;
        BaseLiveActivity page;
        int state = STATE_NONE;

        PageRecord(int pageId, Class<?> pageClass, Map<String, Object> forwardValues) {
            this.pageClass = pageClass;
            data.pageId = pageId;
            data.forwardValues = forwardValues;
        }
    }

    SingleJumper(SingleActivity host) {
        mHost = host;
        sCurrent = this;
    }

    /** Closes the whole program: the host activity finishes and takes every page with it. */
    public static void finishApp() {
        SingleJumper jumper = sCurrent;
        LogHelper.releaseLog(TAG, "finishApp");
        if (jumper != null) {
            jumper.mHost.finish();
        }
    }

    // ---- IJump ----

    @Override
    public void jumpTo(final Intent intent, final Map<String, ?> forwardValues) {
        // For example, a page calling jumpTo from its onCreate finds mInPageCall true, so the jump
        // is posted and runs only after createPage has returned.
        if (mustPost()) {
            post(new Runnable() {
                @Override
                public void run() {
                    jumpTo(intent, forwardValues);
                }
            });
            return;
        }
        open(intent, forwardValues, false, null);
    }

    @Override
    public void finish(final Map<String, ?> backValues) {
        if (mustPost()) {
            post(new Runnable() {
                @Override
                public void run() {
                    finish(backValues);
                }
            });
            return;
        }
        if (mDestroyed || mStack.isEmpty()) {
            return;
        }
        PageRecord top = mStack.remove(mStack.size() - 1);
        LogHelper.releaseLog(TAG, "finish page " + top.data.pageId);
        destroyPage(top, false);
        // A record with a null page class is the start record, which has no page to recreate.
        PageRecord below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        if (below == null || below.pageClass == null) {
            // Nothing but the start state is left: the program closes.
            mStack.clear();
            mHost.finish();
            return;
        }
        // Null back values replace any earlier ones with null.
        below.data.backwardValues = copy(backValues);
        createPage(below);
    }

    @Override
    public void finishAndJumpTo(final Intent intent, final Map<String, ?> forwardValues,
                                final Map<String, ?> backValues) {
        if (mustPost()) {
            post(new Runnable() {
                @Override
                public void run() {
                    finishAndJumpTo(intent, forwardValues, backValues);
                }
            });
            return;
        }
        open(intent, forwardValues, true, backValues);
    }

    @Override
    public PageData getPageData() {
        // On an empty stack a fresh PageData is returned that nothing keeps, so writes to it are
        // lost.
        return mStack.isEmpty() ? new PageData() : mStack.get(mStack.size() - 1).data;
    }

    @Override
    public int getPageId() {
        return mStack.isEmpty() ? 0 : mStack.get(mStack.size() - 1).data.pageId;
    }

    // ---- used by the host ----

    /** The start state: page_id_start_page is current and no page object shows. */
    void showStartPage() {
        // With a null page class createPage never runs for this record, yet getPageId reports the
        // start page id while it is on top.
        mStack.add(new PageRecord(R.string.page_id_start_page, null, null));
    }

    /** Opens the page the intent names; false when it names no known page. */
    boolean openFirstPage(Intent intent, Map<String, ?> forwardValues) {
        // An intent without a page id short-circuits before open, so nothing is logged or changed.
        return PageInfoGen.getPageId(intent) != 0 && open(intent, forwardValues, false, null);
    }

    BaseLiveActivity getTopPage() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).page;
    }

    void onHostStart() {
        mHostState = STATE_STARTED;
        bringUp(topRecord());
    }

    void onHostRestart() {
        PageRecord top = topRecord();
        // Only a live top page gets onRestart; its state is left alone and the following
        // onHostStart brings it up again.
        if (top != null && top.page != null) {
            mInPageCall = true;
            try {
                top.page.onRestart();
            } finally {
                mInPageCall = false;
            }
        }
    }

    void onHostResume() {
        mHostState = STATE_RESUMED;
        bringUp(topRecord());
    }

    void onHostPause() {
        mHostState = STATE_STARTED;
        PageRecord top = topRecord();
        // Only a resumed page is paused, and dropping it to STATE_STARTED makes the next
        // onHostResume call its onResume again.
        if (top != null && top.page != null && top.state == STATE_RESUMED) {
            mInPageCall = true;
            try {
                top.page.onPause();
            } finally {
                mInPageCall = false;
            }
            top.state = STATE_STARTED;
        }
    }

    void onHostStop() {
        mHostState = STATE_CREATED;
        PageRecord top = topRecord();
        // The page gets onBackground rather than onStop and keeps its object; its state falls to
        // STATE_CREATED, so the next host start calls onStart again.
        if (top != null && top.page != null && top.state >= STATE_STARTED) {
            mInPageCall = true;
            try {
                top.page.onBackground();
            } finally {
                mInPageCall = false;
            }
            top.state = STATE_CREATED;
        }
    }

    void onHostDestroy() {
        PageRecord top = topRecord();
        if (top != null) {
            // Only the top record can hold a live page; the Bundles of the records below are
            // discarded with the list.
            destroyPage(top, false);
        }
        mStack.clear();
        mDestroyed = true;
        if (sCurrent == this) {
            sCurrent = null;
        }
    }

    // ---- the stack ----

    private boolean open(Intent intent, Map<String, ?> forwardValues, boolean finishTop,
                         Map<String, ?> backValues) {
        if (mDestroyed) {
            return false;
        }
        int pageId = PageInfoGen.getPageId(intent);
        Class<?> pageClass = pageId == 0 ? null : mHost.getPageClass(pageId);
        // The class must extend BaseLiveActivity or the cast in createPage would fail; a rejected
        // jump leaves the stack as it was.
        if (pageClass == null || !BaseLiveActivity.class.isAssignableFrom(pageClass)) {
            LogHelper.releaseWarn(TAG, "no page for id " + pageId + " (" + intent + "), jump ignored");
            return false;
        }
        PageRecord top = topRecord();
        if (top != null) {
            // The top is removed without saving and the back values are stored on the record
            // below, which stays destroyed underneath the new page; for the start record
            // destroyPage returns at once because it has no page.
            if (finishTop) {
                mStack.remove(mStack.size() - 1);
                destroyPage(top, false);
                PageRecord below = topRecord();
                if (below != null) {
                    below.data.backwardValues = copy(backValues);
                }
            } else {
                destroyPage(top, true);
            }
        }
        LogHelper.releaseLog(TAG, "open page " + pageClass.getSimpleName());
        PageRecord record = new PageRecord(pageId, pageClass, copy(forwardValues));
        mStack.add(record);
        createPage(record);
        return true;
    }

    /** Creates the record's page (again, from its saved state if it has one) and shows it. */
    private void createPage(PageRecord record) {
        BaseLiveActivity page;
        try {
            // The no-argument constructor may be private because of setAccessible; a missing or
            // failing constructor becomes an IllegalStateException that is not caught here and
            // leaves the new record on the stack with no page.
            java.lang.reflect.Constructor<?> constructor = record.pageClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            page = (BaseLiveActivity) constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create page " + record.pageClass.getName(), e);
        }
        // Each page gets its own FrameLayout added on top of the host's content root, and
        // destroyPage removes exactly that view.
        FrameLayout pageRoot = new FrameLayout(mHost);
        mHost.getContentRoot().addView(pageRoot, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // attach comes before onCreate so the page can already use its root and data there.
        page.attach(mHost, pageRoot, record.data);
        record.page = page;
        Bundle savedState = record.savedState;
        // The saved state is cleared before onCreate, so it restores the page only once.
        record.savedState = null;
        mInPageCall = true;
        try {
            page.onCreate(savedState);
        } finally {
            mInPageCall = false;
        }
        // If the host is resumed, bringUp calls onStart and then onResume; if the host is stopped,
        // the page stays created until onHostStart.
        record.state = STATE_CREATED;
        bringUp(record);
    }

    /** Moves the page up to the host's state: onStart, then onResume. */
    private void bringUp(PageRecord record) {
        if (record == null || record.page == null) {
            return;
        }
        mInPageCall = true;
        try {
            // The record's state is set before each hook, so a hook that throws still leaves it
            // counted at that level.
            if (mHostState >= STATE_STARTED && record.state < STATE_STARTED) {
                record.state = STATE_STARTED;
                record.page.onStart();
            }
            if (mHostState >= STATE_RESUMED && record.state < STATE_RESUMED) {
                record.state = STATE_RESUMED;
                record.page.onResume();
            }
        } finally {
            mInPageCall = false;
        }
    }

    /** Takes the page down (pause, save when covered, stop, destroy) and removes its view. */
    private void destroyPage(PageRecord record, boolean saveState) {
        BaseLiveActivity page = record.page;
        if (page == null) {
            return;
        }
        mInPageCall = true;
        try {
            // Only a resumed page is paused; onStop and onDestroy follow whatever state the page
            // was in.
            if (record.state == STATE_RESUMED) {
                page.onPause();
            }
            if (saveState) {
                record.savedState = new Bundle();
                page.onSaveInstanceState(record.savedState);
            }
            page.onStop();
            page.onDestroy();
        } finally {
            // These run even when a hook throws, so the view is always removed and the record
            // emptied before the exception goes on.
            mInPageCall = false;
            record.page = null;
            record.state = STATE_NONE;
            mHost.getContentRoot().removeView(page.getPageRoot());
        }
    }

    private PageRecord topRecord() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    private boolean mustPost() {
        // Off the main thread, or inside a page hook, the stack must not be changed directly.
        return mInPageCall || Looper.myLooper() != Looper.getMainLooper();
    }

    private void post(Runnable runnable) {
        StaticFunction.getHandler().post(runnable);
    }

    private static Map<String, Object> copy(Map<String, ?> values) {
        // A shallow copy, so later changes to the caller's map do not reach the stored values.
        return values == null ? null : new HashMap<String, Object>(values);
    }
}
