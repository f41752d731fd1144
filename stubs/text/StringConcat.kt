// Stand-in for the compiler's string concatenation helper: the prefix followed by the value.
package text

object StringConcat {
    fun concat(value: Any?, prefix: String): String = prefix + value
}
