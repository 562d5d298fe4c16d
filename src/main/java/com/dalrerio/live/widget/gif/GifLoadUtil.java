/*
 * Loads an image by URL through Universal Image Loader, reads the cached file back as raw bytes,
 * and gives those bytes to a GifImageView so it can animate. An RxJava Observable wraps the
 * loader's callback. Subscription runs on the io scheduler and results are delivered on the
 * Android main thread. The target view is held only weakly. Bytes are applied only if the view
 * still exists, is visible and still carries this URL as its tag, so a view reused for another URL
 * ignores late results.
 */
package com.dalrerio.live.widget.gif;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quadarix.helper.LogHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

public class GifLoadUtil {
    private static final String TAG = "GifLoadUtil";

    public static void load(final String imgUrl, GifImageView v) {
        // A weak reference lets the view be garbage-collected while the load is still pending; the
        // consumer must then handle a null from get().
        final WeakReference<GifImageView> viewRef = new WeakReference<>(v);

        Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(final ObservableEmitter<byte[]> e) throws Exception {
                // Only onLoadingComplete emits to the stream; onLoadingFailed only logs, and
                // onLoadingStarted and onLoadingCancelled do nothing.
                ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(
                            String imageUri, View view, FailReason failReason) {
                        LogHelper.releaseError(TAG, "lonLoadingFailed:" + failReason.getType());
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // read the cached image file back as raw bytes for the GIF decoder
                        File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
                        FileInputStream fis = null;
                        byte[] buffer = null;
                        try {
                            fis = new FileInputStream(file);
                            // The buffer is sized from the stream's available() count and filled
                            // with a single read call.
                            int length = fis.available();

                            buffer = new byte[length];
                            fis.read(buffer, 0, length);
                        } catch (Throwable t) {
                            // Errors while reading are logged here and not passed to the emitter,
                            // so execution still reaches the onNext below with whatever buffer
                            // holds.
                            LogHelper.releaseError(TAG, "onLoadingComplete error:" + t.getCause());
                            t.printStackTrace();
                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (Throwable t) {
                                    LogHelper.releaseError(TAG, "onLoadingComplete close error:" + t.getCause());
                                    t.printStackTrace();
                                }
                            }
                        }

                        e.onNext(buffer);
                        e.onComplete();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<byte[]>() {
                    @Override
                    public void accept(byte[] bytes) {
                        GifImageView v = viewRef.get();
                        // This guards against recycled views. For example, if the view was
                        // re-tagged from URL A to URL B before A's bytes arrived, the tag no
                        // longer equals A and those bytes are dropped.
                        if (v != null && v.getVisibility() == View.VISIBLE && imgUrl.equals(v.getTag())) {
                            v.setBytes(bytes);
                            v.startAnimation();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // Only the throwable's cause is logged, which can be null; the full stack
                        // trace is printed on the next line.
                        LogHelper.releaseError(TAG, "load exception:" + t.getCause());
                        t.printStackTrace();
                    }
                });
    }
}
