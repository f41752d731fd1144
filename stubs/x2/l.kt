// Stand-in for the shrunk codec info (x2.l): its type b and its check c.
package x2

import j2.o_2

interface l {
    val b: String?
    fun c(request: o_2, performance: Boolean): Boolean
}
