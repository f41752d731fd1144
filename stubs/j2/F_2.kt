// Stand-in for a shrunk player value (j2.F_2) that an analytics listener keeps.
package j2

class F_2
