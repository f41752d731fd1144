// Stand-in for Compose's composer: a slot list read in order from cursor (set it to 0 to recompose).
package runtime

open class ComposerImpl : ComposerApi {
    val slots = ArrayList<Any?>()
    var cursor = 0
    private fun next(): Any? { if (cursor == slots.size) slots.add(ComposerSentinels.EMPTY); return slots[cursor++] }
    fun changed(value: Int): Boolean { if (next() == value) return false; slots[cursor - 1] = value; return true }
    fun rememberedValue(): Any? = next()
    fun updateRememberedValue(value: Any?) { slots[cursor - 1] = value }
}
