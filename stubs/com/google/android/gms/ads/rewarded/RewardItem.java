// Stands in for Google Mobile Ads' RewardItem: the app reads none of its members.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    RewardItem() {
    }
}
