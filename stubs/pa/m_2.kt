// Stand-in for a shrunk message sink interface (pa.m_2).
package pa

interface m_2 {
    fun b(message: String)
}
