// Stand-in for kotlinx.serialization's Decoder.
package encoding

interface ValueDecoder
