// Stand-in for Google Mobile Ads' AdRequest (+Builder): a plain request that the ad stand-ins take.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
