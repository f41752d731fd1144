// Stand-in for a shrunk player event value (j2.C_2), passed to its listener as is.
package j2

class C_2
