// Stand-in for Glide's stream GIF decoder.
package gif

import decode.Decoder

class GifStreamDecoder(val parsers: List<Any>, val bufferDecoder: BufferGifDecoder, val arrayPool: Any?) : Decoder<Any, AnimatedGif>
