// Stand-in for the shrunk player listener (j2.I_2): the calls ChannelAdapter makes on it.
package j2

interface I_2 {
    fun g(metadata: A_2)
    fun q(value: e_2)
    fun s(value: l2.c_2)
    fun k(value: C_2)
    fun t(cues: List<*>)
}
