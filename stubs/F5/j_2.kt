// Stand-in for okio's buffer(source) (shrunk name): little-endian reads from a stream.
package F5

import java.io.Closeable
import java.io.DataInputStream
import java.io.InputStream

object j_2 {
    fun J(source: InputStream) = Source(DataInputStream(source.buffered()))

    class Source(private val data: DataInputStream) : Closeable {
        fun i() = Integer.reverseBytes(data.readInt())
        fun o() = java.lang.Short.reverseBytes(data.readShort())
        fun j() = java.lang.Long.reverseBytes(data.readLong())
        fun t(byteCount: Long) = data.skipNBytes(byteCount)
        fun q(byteCount: Int) = String(ByteArray(byteCount).also(data::readFully), Charsets.UTF_8)
        override fun close() = data.close()
    }
}
