// Stand-in for the Google Mobile Ads InterstitialAd type as AdCache tells ad kinds apart; z1.a_2 implements it.
package interstitial

interface InterstitialAdItem
