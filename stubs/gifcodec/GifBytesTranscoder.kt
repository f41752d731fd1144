// Stand-in for Glide's GIF-to-bytes transcoder.
package gifcodec

class GifBytesTranscoder(val kind: Int)
