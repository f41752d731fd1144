// Stand-in for the markdown parser's scanner over the text, from index.
package markdown

class Scanner(val text: CharSequence, var index: Int = 0) {
    fun hasNext() = index < text.length
    fun peek(): Char = if (hasNext()) text[index] else '\u0000'
    fun next() { if (hasNext()) index++ }
    fun nextIf(c: Char): Boolean { if (!hasNext() || text[index] != c) return false; index++; return true }
}
