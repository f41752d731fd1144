// Stand-in for androidx.collection's MutableIntObjectMap: open addressing, one metadata byte per
// slot (0x80 empty, 0xFF end marker after the last slot, below 0x80 used), eight bytes a word.
package androidx.collection

@Suppress("UNCHECKED_CAST")
class MutableIntObjectMap<V> {
    var keys = IntArray(0); private set
    var values = arrayOfNulls<Any?>(0); private set
    var metadata = LongArray(0); private set
    private var capacity = 0
    private var size = 0

    init { reset(7) }

    operator fun get(key: Int): V? = find(key).let { if (it < 0) null else values[it] as V? }

    operator fun set(key: Int, value: V) {
        var i = find(key)
        if (i < 0) {
            if ((size + 1) * 8 > capacity * 7) grow()
            i = Math.floorMod(hash(key) ushr 7, capacity)
            // Probes one slot at a time here, while androidx probes eight-slot groups, so a key
            // can land in a different slot.
            while (control(i) != EMPTY) i = (i + 1) % capacity
            keys[i] = key; setControl(i, hash(key) and 0x7F); size++
        }
        values[i] = value
    }

    fun clear() = reset(capacity)

    private fun hash(key: Int) = key * -862048943
    private fun control(i: Int) = ((metadata[i shr 3] ushr ((i and 7) shl 3)) and 0xFF).toInt()
    private fun setControl(i: Int, b: Int) {
        val shift = (i and 7) shl 3
        metadata[i shr 3] = (metadata[i shr 3] and (0xFFL shl shift).inv()) or (b.toLong() shl shift)
    }

    private fun find(key: Int): Int {
        var i = Math.floorMod(hash(key) ushr 7, capacity)
        while (control(i) != EMPTY) {
            if (control(i) < 0x80 && keys[i] == key) return i
            i = (i + 1) % capacity
        }
        return -1
    }

    private fun reset(newCapacity: Int) {
        capacity = newCapacity; size = 0
        keys = IntArray(capacity); values = arrayOfNulls(capacity)
        metadata = LongArray((capacity + 15) / 8) { -0x7F7F7F7F7F7F7F80L }
        setControl(capacity, 0xFF)
    }

    private fun grow() {
        val oldKeys = keys; val oldValues = values; val used = (0 until capacity).filter { control(it) < 0x80 }
        reset(capacity * 2 + 1)
        for (i in used) set(oldKeys[i], oldValues[i] as V)
    }

    private companion object { const val EMPTY = 0x80 }
}
