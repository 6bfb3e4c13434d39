/*
 * Stand-in for the NGA ad SDK, which cannot be had here: a plain replacement that lets ULUcAdv run.
 * Not the real SDK; it shows a placeholder ad and serves no real ads.
 */
package cn.sirius.nga.properties;

public interface NGAVideoListener extends NGAdListener {
    void onCompletedAd();
}
