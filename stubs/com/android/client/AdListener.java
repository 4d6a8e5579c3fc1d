/*
 * Stand-in for the ad SDK's listener (com.android.client): the stand-in AndroidSdk shows no ad, so
 * nothing calls it.
 */
package com.android.client;

public class AdListener {
    public void onAdShow() {
    }
}
