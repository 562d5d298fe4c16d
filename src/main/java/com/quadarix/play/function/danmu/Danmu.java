/*
 * Scrolls text messages from right to left across a fixed number of horizontal lines in this view.
 * showMessage builds a DanmuMessage and adds it to danmuPool. Each message gets its paints, its
 * measured width, its display time and its speed, and rollLine picks a free line for it. Every 25
 * ms refreshRun moves each message by speed times elapsed ms, drops those past their display time,
 * and asks for a redraw. onDraw then paints them. danmuPool is shared by these paths and guarded
 * by synchronized blocks. setConfig must run before messages can appear, and pause stops the tick
 * while resume shifts start times so paused time does not count.
 */
package com.quadarix.play.function.danmu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.quadarix.basectrl.MView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.helper.CallbackHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class Danmu extends MView implements Handler.Callback {
    private static final boolean Debug = false;
    /**
     * Delay in ms between ticks, so messages move about 40 times a second.
     */
    private static final long REFRESH_PROID = 25L;
    /**
     * Display-time settings from setConfig: extra ms per missing char, base ms, and the char count
     * from which the base time alone applies.
     */
    private long addPerChar;
    private long displayTimeMin;
    private int displayTimeMinCharCount;
    /**
     * Height of one line in px, also used as text size; zero or less makes showMessage refuse
     * messages.
     */
    private float fontSize;
    /**
     * Baseline offset from a line's top, set so the font's bottom lands on the line's bottom.
     */
    private float fontYOffset;
    protected CallbackHandler mHandler;
    private int lineCount;
    private TextPaint tmpPen = new TextPaint();
    /**
     * Gap in px kept above the first line and below the last.
     */
    private float paddingY = 2F;
    private RectF fpsRect = new RectF();
    private Paint fpsRectP = new Paint();
    private PointF fpsR = new PointF();
    private Paint fpsP = new Paint();
    private long fpsTime = 0L;
    private static final int UPDATA_DANMU = 10210;
    private List<DanmuMessage> danmuPool = new ArrayList<>();

    public Danmu(Context context) {
        super(context);
        init();
    }

    public Danmu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Danmu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void clearScreen() {
        synchronized (danmuPool) {
            danmuPool.clear();
        }
        invalidate();
    }

    private int getStringLength(String text) {
        // Each char outside 0x00-0xff counts as two halves, then halves are rounded up: two
        // Latin-1 chars plus one wider char give 4 halves, so 2; three Latin-1 chars give 3
        // halves, so 2.
        int i = text.replaceAll("[^\\x00-\\xff]", "**").length();
        if (i % 2 == 0)
            return i / 2;
        return 1 + i / 2;
    }

    private void init() {
        fpsRectP.setColor(Color.WHITE);
        fpsRectP.setStyle(Paint.Style.FILL);
        fpsP.setColor(Color.RED);
        fpsP.setStyle(Paint.Style.FILL);
        fpsP.setTextSize(40F);
    }

    private void initHandler() {
        mHandler = new CallbackHandler(this);
    }

    private void pause() {
        stopTimer();
    }

    private void relocaleMessages() {
        synchronized (danmuPool) {
            long l = Calendar.getInstance().getTimeInMillis();
            List<DanmuMessage> expired = new ArrayList<>();
            for (DanmuMessage message : danmuPool) {
                // Expiry is measured from startTick, not from position, so a message leaves after
                // displayTime ms even if its text is still on screen.
                if (l - message.startTick > message.displayTime) {
                    expired.add(message);
                } else {
                    // Speed is px per ms: at 0.2 and a 25 ms gap since displayTick, the text moves
                    // 5 px left.
                    message.displayLeft = (float) (message.displayLeft - message.speed * (l - message.displayTick));
                    if (message.isOwner) {
                        // The owner box follows the text horizontally, keeping its 1 px margin on
                        // each side of the text.
                        message.ownerRect.left = (-1F + message.displayLeft);
                        message.ownerRect.right = (1F + (message.displayLeft + message.length));
                    }
                    // Stamp the move time so the next tick moves only by the new interval; resume
                    // also reads this.
                    message.displayTick = l;
                }
            }
            // Removal waits until after the loop because removing inside a for-each over danmuPool
            // throws ConcurrentModificationException.
            if (!expired.isEmpty()) {
                danmuPool.removeAll(expired);
                expired.clear();
            }
        }
    }

    private void resume() {
        long l = Calendar.getInstance().getTimeInMillis();
        synchronized (danmuPool) {
            for (DanmuMessage message : danmuPool) {
                // Keeps the display time already used before the pause: start 1000, last move
                // 4000, resume at 10000 gives startTick 7000, so 3000 ms count as spent.
                message.startTick = (l - (message.displayTick - message.startTick));
                message.displayTick = l;
            }
        }
        // Stopping first keeps a single tick chain, since each startTimer queues its own repeating
        // message.
        stopTimer();
        startTimer();
    }

    /**
     * Picks a line for a new message moving at the given speed. A line is busy if a message on it
     * still sticks out past the right edge. It is also busy if the faster new message would reach
     * that message's tail before the tail leaves the screen. Example: width 1000, old left 700,
     * length 200, speed 0.5 gives tailLeaveTime = 1800 ms. A new speed of 1.0 closes the 100 px
     * gap in catchUpTime = 200 ms, so the line is busy.
     */
    private int rollLine(double speed) {
        List<Integer> idleLine = new ArrayList<>();
        for (int i = 0; i < lineCount; i++)
            idleLine.add(Integer.valueOf(i));
        // Full list kept as a fallback when every line is busy; lineCount must be above zero or
        // nextInt(0) throws, which showMessage checks first.
        List<Integer> idleLine2 = new ArrayList<>(idleLine);

        synchronized (danmuPool) {
            for (DanmuMessage message : danmuPool) {
                if (message.length + message.displayLeft > getWidth()) {
                    // Integer.valueOf makes this List.remove(Object), removing the line number
                    // rather than an index; a line already removed is left as is.
                    idleLine.remove(Integer.valueOf(message.line));
                } else if (speed > message.speed) {
                    double tailLeaveTime = (message.displayLeft + message.length) / message.speed;
                    double catchUpTime = (getWidth() - message.displayLeft - message.length) / (speed - message.speed);
                    if (catchUpTime < tailLeaveTime)
                        idleLine.remove(Integer.valueOf(message.line));
                }
            }
            // Every line is busy, so any line is picked at random and the new message may overlap.
            if (idleLine.isEmpty()) {
                Random r = new Random();
                r.setSeed(Calendar.getInstance().getTimeInMillis());
                return idleLine2.get(r.nextInt(idleLine2.size()));
            }
            if (idleLine.size() > 1) {
                Random r = new Random();
                r.setSeed(Calendar.getInstance().getTimeInMillis());
                return idleLine.get(r.nextInt(idleLine.size()));
            }
            return idleLine.get(0);
        }
    }

    private void setDisplayTime(long perChar, long minTime, int minCharCount) {
        displayTimeMin = minTime;
        displayTimeMinCharCount = minCharCount;
        addPerChar = perChar;
    }

    private void setLineCount(int count) {
        lineCount = count;
        if (lineCount > 0) {
            // Example: height 204 and 4 lines give (204 - 4) / 4 = 50 px per line; before layout
            // the height is 0, fontSize goes negative, and onMeasure recomputes it.
            fontSize = (getHeight() - 2 * paddingY) / lineCount;
            TextPaint paint = new TextPaint();
            paint.setTextSize(fontSize);
            fontYOffset = (fontSize - paint.getFontMetrics().bottom);
        } else {
            fontSize = 0F;
        }
    }

    private boolean showMessage(String text, int textColor, int strokeColor, boolean isOwner) {
        boolean visible = true;
        // Both checks are needed: lineCount can be positive while fontSize is still negative
        // before measuring.
        if ((lineCount > 0) && (fontSize > 0F)) {
            DanmuMessage danmuMessage = new DanmuMessage();
            danmuMessage.message = text;
            danmuMessage.pen = new TextPaint();
            danmuMessage.pen.setTextSize(fontSize);
            danmuMessage.pen.setColor(textColor);
            danmuMessage.pen.setStyle(Paint.Style.FILL);
            danmuMessage.strokePen = new TextPaint();
            danmuMessage.strokePen.setTextSize(fontSize);
            danmuMessage.strokePen.setColor(strokeColor);
            danmuMessage.strokePen.setStyle(Paint.Style.STROKE);
            danmuMessage.strokePen.setStrokeWidth(fontSize / 50F);
            danmuMessage.length = danmuMessage.pen.measureText(text);
            danmuMessage.startTick = Calendar.getInstance().getTimeInMillis();
            danmuMessage.displayTick = danmuMessage.startTick;
            danmuMessage.isOwner = isOwner;
            int displayLength = getStringLength(text);
            // Shorter texts stay longer: base 5000 ms, 100 ms per char, threshold 20 and length 8
            // give 5000 + 100 * 12 = 6200 ms.
            if (displayLength >= displayTimeMinCharCount) {
                danmuMessage.displayTime = displayTimeMin;
            } else {
                danmuMessage.displayTime = (displayTimeMin + addPerChar * (displayTimeMinCharCount - displayLength));
            }
            // Travel distance is the view width plus the text width, so the tail leaves the left
            // edge after displayTime: (1000 + 240) / 6200 gives 0.2 px per ms.
            danmuMessage.speed = ((getWidth() + danmuMessage.length) / danmuMessage.displayTime);
            danmuMessage.displayLeft = getWidth();
            danmuMessage.line = rollLine(danmuMessage.speed);
            danmuMessage.displayTop = (danmuMessage.line * fontSize + fontYOffset + paddingY);
            if (isOwner) {
                danmuMessage.rectPen = new Paint();
                danmuMessage.rectPen.setStyle(Paint.Style.STROKE);
                danmuMessage.rectPen.setStrokeWidth(2F);
                danmuMessage.rectPen.setColor(-13790987);
                danmuMessage.ownerRect = new RectF();
                danmuMessage.ownerRect.left = (-1F + danmuMessage.displayLeft);
                // The box runs from 6 px above the line's top (displayTop minus fontYOffset) down
                // to the line's bottom.
                danmuMessage.ownerRect.top = (danmuMessage.displayTop - fontYOffset - 6F);
                danmuMessage.ownerRect.right = (1F + (danmuMessage.displayLeft + danmuMessage.length));
                danmuMessage.ownerRect.bottom = (fontSize + (danmuMessage.displayTop - fontYOffset));
            }
            synchronized (danmuPool) {
                danmuPool.add(danmuMessage);
            }
        } else {
            visible = false;
        }
        // False means the message was dropped because line count or font size is not set; setData
        // ignores it.
        return visible;
    }

    private void startTimer() {
        refreshRun();
    }

    private void stopTimer() {
        // No effect until a handler exists, since removeMessages skips a null mHandler.
        removeMessages(UPDATA_DANMU);
    }

    public void clear() {
        clearScreen();
    }

    public boolean handleMessage(Message msg) {
        boolean success;
        switch (msg.what) {
            case UPDATA_DANMU:
                // refreshRun queues the next UPDATA_DANMU, so each tick handled here schedules the
                // following one.
                refreshRun();
                success = true;
                break;
            default:
                success = false;
                break;
        }
        return success;
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The tick stops on detach; setPlayPause(true) restarts it.
        stopTimer();
    }

    protected void onDraw(Canvas canvas) {
        synchronized (danmuPool) {
            for (DanmuMessage message : danmuPool) {
                if (message.isOwner) {
                    // The box is drawn before the text so it sits behind it.
                    canvas.drawRect(message.ownerRect, message.rectPen);
                }
                canvas.drawText(message.message, message.displayLeft, message.displayTop, message.pen);
                // Stroke is drawn over the fill at the same spot to outline each glyph.
                canvas.drawText(message.message, message.displayLeft, message.displayTop, message.strokePen);
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (lineCount > 0) {
            // Recomputed from the measured height, so a setConfig made before layout gets a real
            // font size here.
            fontSize = (getMeasuredHeight() - 2.0F * paddingY) / lineCount;
            tmpPen.setTextSize(fontSize);
            fontYOffset = (fontSize - tmpPen.getFontMetrics().bottom);
        } else {
            fontSize = 0.0F;
        }
        fpsRect.right = getMeasuredWidth();
        fpsRect.top = 0.0F;
        fpsRect.left = (fpsRect.right - 120.0F);
        fpsRect.bottom = 60.0F;
        fpsR.x = fpsRect.left;
        fpsR.y = (15.0F + fpsRect.centerY());
    }

    public void refreshRun() {
        // The next tick is queued before moving, so the chain goes on even if this pass is slow.
        sendEmptyMessageDelayed(UPDATA_DANMU, REFRESH_PROID);
        relocaleMessages();
        // postInvalidate rather than invalidate, so refreshRun can also be called off the UI
        // thread.
        postInvalidate();
    }

    public void release() {
        stopTimer();
        danmuPool.clear();
        // With lineCount 0, showMessage refuses messages until setConfig runs again.
        lineCount = 0;
        addPerChar = 0L;
        displayTimeMin = 0L;
        displayTimeMinCharCount = 0;
        fontSize = 0.0F;
        fontYOffset = 0.0F;
    }

    public void removeMessages(int what) {
        if (mHandler != null)
            mHandler.removeMessages(what);
    }

    public void sendEmptyMessageDelayed(int what, long delayMillis) {
        // The handler is made on first send, so this view becomes its callback only once a message
        // is sent.
        if (mHandler == null)
            initHandler();
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendMessage(Message msg) {
        if (mHandler == null)
            initHandler();
        mHandler.sendMessage(msg);
    }

    public void setConfig(long minTime, int perChar, int count, int minCharCount) {
        setLineCount(count);
        // perChar is the per-char extra time, minTime the minimum time, and minCharCount the
        // char count threshold.
        setDisplayTime(perChar, minTime, minCharCount);
    }

    public void setData(CommonDefine.INFO_DANMU info) {
        if (info != null) {
            // Outline is always black; showEdge adds the framed box around the text.
            showMessage(info.content, info.contentColor, Color.BLACK, info.showEdge);
        }
    }

    public void setDatas(List<CommonDefine.INFO_DANMU> danmuList) {
        // Null entries are skipped by setData, but the list itself must not be null.
        for (CommonDefine.INFO_DANMU danmu : danmuList) {
            setData(danmu);
        }
    }

    public void setPlayPause(boolean play) {
        if (play) {
            resume();
        } else {
            pause();
        }
    }

    /**
     * One on-screen message: times are ms from Calendar, speed is px per ms, displayLeft is the
     * text's left x, and displayTop is its baseline y.
     */
    private class DanmuMessage {
        private float displayLeft;
        private long displayTick;
        private long displayTime;
        private float displayTop;
        private boolean isOwner;
        private float length;
        private int line;
        private String message;
        private TextPaint pen;
        private TextPaint strokePen;
        private RectF ownerRect;
        private Paint rectPen;
        private double speed;
        private long startTick;
    }
}
