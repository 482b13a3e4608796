// Stand-in for the Google Mobile Ads AppOpenAd type as AdCache tells ad kinds apart; q1.a_2 implements it.
package fullscreen

interface FullScreenAdItem
