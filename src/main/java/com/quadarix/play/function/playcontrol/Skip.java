/*
 * Drives an accelerating seek: a Ticker loop on the ThreadPool calls perform with a step every 100
 * ms while unpaused, and generate makes each step grow toward a top speed of length/100 per tick.
 * resume performs one step at once and schedules unpausing after 500 ms, so continuous stepping
 * starts only once resume has not been called for that long. pause halts stepping and end stops
 * the loop. The Handler is built in the constructor, so the constructing thread needs a Looper.
 */
package com.quadarix.play.function.playcontrol;

import android.os.Handler;

import com.dalrerio.live.util.ThreadPool;

public class Skip {
	
	public interface IPerform {
		void perform(long sec);
	}
	private static final long FULL_TIMES = 100;
	private static final long ACC_TIMES = 100;
	
	private static final double RATIO = 0.8;
	
	private static final long TICK = 100;// ms/tick -> 10 tick/sec
	private static final long STICK = 500;
	
	private Runnable mStickRunnable = new Runnable() {
		@Override
		public void run() {
			mPause = false;
		}
	};
	
	private IPerform mPerform;
	private Ticker mTicker;
	private Handler mStickHandler;
	
	private long mBeginSpeed = 0;
	private long mMaxSpeed;
	private double mAcceleration;
	
	private volatile boolean mPause;
	private volatile boolean mRun;
	private long mCount;
	private long mCurrent;
	
	/**
	 * <p>Create a Skip instance with given parameter<p>
	 * @param perform callback when tick
	 * @param length length of skip that perform need to skip in total
	 */
	public Skip(IPerform perform, long length) {
		
		
		// Length 1000 gives 10 per tick; any length under 100, including 0 or negative, gives 1.
		mMaxSpeed = (length / (FULL_TIMES));
		
		mMaxSpeed = length < FULL_TIMES ? 1 : mMaxSpeed;
		mAcceleration = 0.04000000000000001;
		mCount = 0;
		mCurrent = 0;
		
		mPerform = perform;
		mTicker = new Ticker();
		mRun = true;
		mPause = true;
		mStickHandler = new Handler();
	}
	
	// returns the distance covered since the previous tick
	private synchronized long generate() {
		mCount++;
		
		long result;
		
		// With mBeginSpeed 0, the position after n ticks is max*n minus ln(a*n+1)*max/a, so steps
		// start near 0 and approach max. With max 10, the first tick gives 10 - 9.805 = 0.195,
		// which truncates to 0.
		result = (long)(mMaxSpeed * mCount - Math.log(mAcceleration * (double)mCount  + 1) * (double)(mMaxSpeed - mBeginSpeed) / mAcceleration);
		long temp = result;
		result = result - mCurrent;
		mCurrent = temp;
		return result;

	}
	
	public void end() {
		mStickHandler.removeCallbacks(mStickRunnable);
		mRun = false;
	}
	
	public void pause() {
		mStickHandler.removeCallbacks(mStickRunnable);
		mPause = true;
	}
	
	public void resume() {
		mStickHandler.removeCallbacks(mStickRunnable);
		mStickHandler.postDelayed(mStickRunnable, STICK);
		
		// callback
		mPerform.perform(generate());
	}
	
	
	
	public void start() {
		if (null != mTicker)
			ThreadPool.getInstance().submit(mTicker);
	}
	
	private class Ticker implements Runnable {
		@Override
		public void run() {
			while (mRun) {
				try {
					if (!mPause)
						mPerform.perform(generate());
					
					Thread.sleep(TICK);
				} catch (Exception e) {
					
				}
			}
		}
	}
}
