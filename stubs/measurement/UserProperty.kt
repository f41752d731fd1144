// Stand-in for a measurement user property: name and value.
package measurement

class UserProperty(val name: String, private val value: Any?) {
    fun value(): Any? = value
}
