// Stand-in for the push service's QR notifier (com.dalrerio.live.push.QrCodeNotifier): it only keeps whether the offline QR cover shows.
package com.dalrerio.live.push;

/** Tells the push service whether the live screen's QR cover is showing. */
public class QrCodeNotifier {
    private static final QrCodeNotifier INSTANCE = new QrCodeNotifier();

    private volatile boolean mQrCoverShown;

    public static QrCodeNotifier getInstance() {
        return INSTANCE;
    }

    public void setQrCoverShown(boolean shown) {
        mQrCoverShown = shown;
    }

    public boolean isQrCoverShown() {
        return mQrCoverShown;
    }
}
