package com.quadarix.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import com.belravex.api.util.NetWorkUtil;
import com.dalrerio.live.base.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quadarix.basefunction.Common;
import com.quadarix.basefunction.StaticFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers shared by the pages and the player.
 */
public class UtilHelper {
    private static final String TAG = "UtilHelper";

    /** Manifest meta-data naming the channel (distribution) this build is for. */
    private static final String META_APP_CHANNEL = "APP_CHANNEL";
    private static final String DEFAULT_APP_CHANNEL = "Channel_whaley";
    private static final int QR_SIZE = 400;
    private static final String ELLIPSIS = "...";

    /**
     * A QR code of content, black on white, QR_SIZE pixels square.
     */
    public static Bitmap Create2DCode(String content) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * A page address as given (with a scheme), or a path on the server host.
     */
    public static String buildMedusaUrl(String url) {
        if (url != null && url.contains("://")) {
            return url;
        }
        String host = Common.getServerHost();
        if (TextUtils.isEmpty(url)) {
            return host + "/";
        }
        return url.startsWith("/") ? host + url : host + "/" + url;
    }

    /** True when both addresses name the same host; an address without a host matches none. */
    public static boolean isSameHost(String url, String otherUrl) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && otherUrl != null && host.equalsIgnoreCase(Uri.parse(otherUrl).getHost());
    }

    /**
     * The distribution channel of this build: the manifest meta-data APP_CHANNEL, else
     * Channel_whaley.
     */
    public static String getAppChannelNo() {
        try {
            Context context = StaticFunction.getContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(META_APP_CHANNEL) != null) {
                return String.valueOf(info.metaData.get(META_APP_CHANNEL));
            }
        } catch (Exception e) {
            LogHelper.releaseWarn(TAG, "getAppChannelNo " + e);
        }
        return DEFAULT_APP_CHANNEL;
    }

    public static int getDefaultPoster() {
        return R.drawable.default_poster_long;
    }

    /**
     * text cut so that it fits in lines lines of maxWidth at textSize, ending with "..." when
     * cut.
     */
    public static String getSubString(String text, float textSize, float maxWidth, int lines) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        float available = maxWidth * Math.max(lines, 1);
        if (paint.measureText(text) <= available) {
            return text;
        }
        int count = paint.breakText(text, true, available - paint.measureText(ELLIPSIS), null);
        return text.substring(0, Math.max(count, 0)) + ELLIPSIS;
    }

    public static String getVersionName() {
        try {
            Context context = StaticFunction.getContext();
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            LogHelper.releaseWarn(TAG, "getVersionName " + e);
            return "";
        }
    }

    public static boolean isTextNull(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * url with this device's id (its MAC address) as the uid parameter.
     */
    public static String urlAppendUid(String url) {
        if (url == null) {
            return null;
        }
        String uid = NetWorkUtil.getMacAddress(StaticFunction.getContext());
        return url + (url.contains("?") ? "&" : "?") + "uid=" + (uid == null ? "" : uid);
    }
}
