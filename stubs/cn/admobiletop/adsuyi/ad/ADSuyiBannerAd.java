// Stand-in for the ADSuyi ad SDK (an ad service that can't be had here): no network, no real ads.
package cn.admobiletop.adsuyi.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiBannerAdListener;

/**
 * A banner that loads into its container. loadAd answers later on the main looper, as the
 * network-backed SDK does: a placeholder banner for a position id, an error without one.
 */
public class ADSuyiBannerAd {
    private final Activity activity;
    private final ViewGroup container;
    private ADSuyiBannerAdListener listener;

    public ADSuyiBannerAd(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    /** Refreshing needs the ad service; the placeholder stays as it is. */
    public void setAutoRefreshInterval(long seconds) {
    }

    /** Null allows every ad platform, the only one here being the placeholder. */
    public void setOnlySupportPlatform(String platform) {
    }

    public void setListener(ADSuyiBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String posId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (posId == null || posId.isEmpty()) {
                listener.onAdFailed(new ADSuyiError(-1, "the ad position id is empty"));
                return;
            }
            TextView banner = new TextView(activity);
            banner.setText("AD");
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(Color.rgb(0x1e, 0x6f, 0xd9));
            container.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ADSuyiAdInfo adInfo = new ADSuyiAdInfo();
            listener.onAdReceive(adInfo);
            listener.onAdExpose(adInfo);
        });
    }

    /** Removes the banner; a load still pending answers no more. */
    public void release() {
        listener = null;
        container.removeAllViews();
    }
}
