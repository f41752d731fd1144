// Stand-in for a shrunk selector interface (x2.x_2): a scores an item.
package x2

interface x_2 {
    fun a(item: Any?): Int
}
