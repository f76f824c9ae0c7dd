package ads

/**
 * The interstitial ad hook that VideoPickerInfo carries; it declares no members of its own.
 */
interface InterstitialAdsInterface
