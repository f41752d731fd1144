// Stand-in for the shrunk player's media metadata (j2.A_2), passed to its listener as is.
package j2

class A_2
