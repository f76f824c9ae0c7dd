// Stands in for Google Mobile Ads' MediaContent (an ad's media).
package com.google.android.gms.ads;

public interface MediaContent {
}
