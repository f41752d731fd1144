// Stand-in for a shrunk player event value (j2.e_2), passed to its listener as is.
package j2

class e_2
