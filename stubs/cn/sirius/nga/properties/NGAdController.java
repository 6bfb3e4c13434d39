/*
 * Stand-in for the NGA ad SDK, which cannot be had here: a plain replacement that lets ULUcAdv run.
 * Not the real SDK; it shows a placeholder ad and serves no real ads.
 */
package cn.sirius.nga.properties;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A loaded ad. showAd shows a placeholder: a solid view with "AD" (a tap is a click) and a button "X"
 * (a tap closes the ad), in the properties' container or else over the activity's content.
 */
public class NGAdController {

    private final NGAProperties properties;
    private View adView;

    NGAdController(NGAProperties properties) {
        this.properties = properties;
    }

    public void showAd() {
        final NGAdListener listener = properties.listener;
        FrameLayout ad = new FrameLayout(properties.activity);
        ad.setBackgroundColor(Color.rgb(21, 101, 192));
        TextView label = new TextView(properties.activity);
        label.setText("AD");
        label.setTextColor(Color.WHITE);
        label.setTextSize(24);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickAd();
            }
        });
        ad.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(properties.activity);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAd();
                if (listener instanceof NGAVideoListener) {
                    ((NGAVideoListener) listener).onCompletedAd();
                }
                listener.onCloseAd();
            }
        });
        ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (properties.container != null) {
            properties.container.addView(ad, params);
        } else {
            properties.activity.addContentView(ad, params);
        }
        adView = ad;
        listener.onShowAd();
    }

    private void removeAd() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    public void closeAd() {
        removeAd();
    }

    public void cancelAd() {
        removeAd();
    }

    public void destroyAd() {
        removeAd();
    }
}
