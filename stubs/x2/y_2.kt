// Stand-in for the shrunk codec helper (x2.y_2): b hands back the format's alternative type.
package x2

import j2.o_2

object y_2 {
    fun b(request: o_2): String? = request.alternative
}
