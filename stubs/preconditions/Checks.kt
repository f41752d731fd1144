// Stand-in for Google's Preconditions.checkNotEmpty.
package preconditions

object Checks {
    @JvmStatic
    fun requireNotEmpty(value: String?, message: Any): String {
        require(!value.isNullOrEmpty()) { message.toString() }
        return value
    }

    @JvmStatic
    fun checkNotEmpty(value: String?): String = requireNotEmpty(value, "Given String is empty or null")
}
