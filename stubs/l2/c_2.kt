// Stand-in for a shrunk player event value (l2.c_2), passed to its listener as is.
package l2

class c_2
