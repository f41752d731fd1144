// Stand-in for Glide's bitmap-to-bytes transcoder (shrunk switch class).
package transcode

class IndexedTranscoder(val kind: Int)
