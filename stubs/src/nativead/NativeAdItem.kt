// Stand-in for the Google Mobile Ads NativeAd type as AdCache tells ad kinds apart; d2.a_2 implements it.
package nativead

interface NativeAdItem
