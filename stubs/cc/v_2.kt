// Stand-in for okio's system FileSystem (shrunk name): opens files for reads at any offset.
package cc

import java.io.Closeable
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer

open class v_2 {
    /** Opens [path] read-only. */
    open fun r(path: z_2) = Handle(RandomAccessFile(path.path, "r"))

    class Handle(private val file: RandomAccessFile) : Closeable {
        fun c() = file.length()

        /** A stream of the file's bytes from [offset]; several may be open at once. */
        fun d(offset: Long): InputStream = object : InputStream() {
            private var position = offset
            override fun read() = ByteArray(1).let { if (read(it, 0, 1) < 0) -1 else it[0].toInt() and 0xff }
            override fun read(b: ByteArray, off: Int, len: Int) =
                file.channel.read(ByteBuffer.wrap(b, off, len), position).also { if (it > 0) position += it }
        }

        override fun close() = file.close()
    }
}
