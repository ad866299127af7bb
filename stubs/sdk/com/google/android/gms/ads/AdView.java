// Stand-in for the AdMob SDK (com.google.android.gms.ads): the ad service is not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A banner that shows as a plain amber block of its AdSize.
 */
public class AdView extends View implements AdRequest.Loadable {
    AdListener listener;
    /**
     * Starts as LARGE_BANNER in this stub. AdMob's AdView has no default size, and its loadAd
     * throws when the size was never set.
     */
    AdSize adSize = AdSize.LARGE_BANNER;
    String adUnitId;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(this);
    }

    @Override
    public AdListener listener() {
        return listener;
    }

    public void destroy() {
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
                resolveSize((int) (adSize.height * density), heightMeasureSpec));
    }
}
