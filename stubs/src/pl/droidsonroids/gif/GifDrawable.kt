// Stand-in for android-gif-drawable's GifDrawable (its native decoder can't load on a desktop JVM): shows the image's first frame.
package pl.droidsonroids.gif

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable

class GifDrawable(res: Resources, id: Int) : BitmapDrawable(res, BitmapFactory.decodeResource(res, id)) {
    /** A still frame does not loop. */
    fun setLoopCount(loopCount: Int) {}
}
