// Stand-in for Glide's bitmap encoder.
package bitmap

class BitmapResourceEncoder(val arrayPool: Any?)
