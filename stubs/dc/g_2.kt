// Stand-in for okio's ResourceFileSystem (shrunk name): the class loader and file system it reads roots from.
package dc

import cc.v_2
import cc.z_2

class g_2(@JvmField val e: ClassLoader, @JvmField val g: v_2) {
    companion object {
        @JvmField val v = z_2("/")
    }
}
