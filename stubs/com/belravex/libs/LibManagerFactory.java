// Stand-in for the library manager (com.belravex.libs.LibManagerFactory): every library is reported present.
package com.belravex.libs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Hands out the manager of a library. Here each library is already installed. */
public class LibManagerFactory {

    public static final int EVENT_INSTALLED = 22;

    public enum LibType {
        CYBER_PLAYER
    }

    public static LibManagerInterface getLibManager(Context context, LibType type) {
        return new PresentLibManager();
    }

    private static class PresentLibManager implements LibManagerInterface {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private OnLibEventListener mListener;

        @Override
        public boolean isLibExist() {
            return true;
        }

        @Override
        public void setOnLibEventListener(OnLibEventListener listener) {
            mListener = listener;
        }

        /** The library is present, so the check ends with "installed". */
        @Override
        public void checkUpdateOnline() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onLibEvent(EVENT_INSTALLED, 100, 0);
                    }
                }
            });
        }

        @Override
        public void stopUpgradeLibrary() {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
