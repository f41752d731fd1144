// Stand-in for Glide's downsampler.
package bitmap

import android.util.DisplayMetrics

class Sampler(val parsers: List<Any>, val displayMetrics: DisplayMetrics, val bitmapPool: Any?, val arrayPool: Any?)
