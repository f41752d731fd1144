// Stand-in for a shrunk counter sink (q2.e_2) with two counts, g and e.
package q2

class e_2(val g: Int, val e: Int)
