// Stand-in for okio's zip file helpers (shrunk name): hex text, central directory entries, the index.
package dc

import F5.j_2
import cc.z_2
import java.io.IOException
import sorting.SortKey

object b_2 {
    fun c(value: Int) = "0x" + Integer.toHexString(value)

    /** Reads one central directory header; its value tells whether it is a resource (no class file). */
    fun d(source: j_2.Source): SortKey {
        val signature = source.i()
        if (signature != 33639248) throw IOException("bad zip: expected " + c(33639248) + " but was " + c(signature))
        // Skips the flag and size fields, while okio rejects encrypted entries and reads zip64
        // sizes from the extra field.
        source.t(24L)
        val nameLength = source.o().toInt() and 0xffff
        val extraLength = source.o().toInt() and 0xffff
        val commentLength = source.o().toInt() and 0xffff
        source.t(8L)
        val offset = source.i().toLong() and 0xffffffffL
        val name = source.q(nameLength)
        source.t((extraLength + commentLength).toLong())
        return SortKey("/" + name.trimEnd('/'), !name.endsWith(".class", ignoreCase = true), offset)
    }

    fun b(entries: List<SortKey>) = entries.associateBy { z_2(it.key) }
}
