// Stand-in for okio's Path factory (shrunk name).
package Z4

import cc.z_2
import java.io.File

object a_2 {
    fun l(file: File) = z_2(file.path)
}
