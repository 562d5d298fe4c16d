package com.quadarix.basectrl.commonctrl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quadarix.basectrl.MImageView;

/**
 * An image loaded from a URL with Universal Image Loader. The default image shows first and stays
 * when the URL is empty or fails.
 */
public class NetImageView extends MImageView {

    public interface ImageLoadCallback {
        void loadSuccess();

        void loadFaild();
    }

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSrc(String url) {
        setSrc(url, 0);
    }

    /** defaultRes 0: no default image, the current one stays until the URL has loaded. */
    public void setSrc(String url, int defaultRes) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
        }
        if (defaultRes != 0) {
            setImageResource(defaultRes);
        }
        if (TextUtils.isEmpty(url)) {
            loader.cancelDisplayTask(this);
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes).showImageOnFail(defaultRes).showImageForEmptyUri(defaultRes)
                .resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).build();
        loader.displayImage(url, this, options);
    }
}
