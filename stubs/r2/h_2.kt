// Stand-in for the shrunk analytics listener (r2.h_2): running totals x and y, and the values n and v.
package r2

open class h_2 {
    var x = 0
    var y = 0
    var n: j2.F_2? = null
    var v: Any? = null
}
