// Stand-in for the shrunk listener event interface (m2.g_2): invoke calls one listener.
package m2

interface g_2 {
    fun invoke(listener: Any?)
}
