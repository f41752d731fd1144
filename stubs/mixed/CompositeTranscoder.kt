// Stand-in for Glide's drawable-to-bytes transcoder.
package mixed

class CompositeTranscoder(val bitmapPool: Any?, val bitmapTranscoder: Any, val gifTranscoder: Any, val kind: Int)
