// Stand-in for okio's zip end record (shrunk name): comment length, entry count, central directory offset.
package K2

class p_2(@JvmField val c: Int, @JvmField val a: Long, @JvmField val b: Long)
