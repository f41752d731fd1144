// Stand-in for the shrunk media format (j2.o_2): its type m and the alternative type y_2.b gives.
package j2

class o_2(val m: String?, val alternative: String? = null)
