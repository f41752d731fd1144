// Stand-in for measurement's event name tables: SOURCE_NAMES[i] maps to TARGET_NAMES[i].
package measurement

object EventNames {
    var SOURCE_NAMES: Array<String> = emptyArray()
    var TARGET_NAMES: Array<String> = emptyArray()

    @JvmStatic
    fun mapName(name: String, from: Array<String>, to: Array<String>): String? = from.indexOf(name).takeIf { it >= 0 }?.let { to[it] }
}
