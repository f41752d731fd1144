// Stand-in for pigeon's error wrapper: an error reply is listOf(code, message, details).
package errors

object ErrorReplies {
    /**
     * Details hold only the cause, while pigeon's wrapper also adds the stack trace.
     */
    fun wrapError(exception: Throwable): List<Any?> =
        listOf(exception.javaClass.simpleName, exception.toString(), exception.cause?.toString())
}
