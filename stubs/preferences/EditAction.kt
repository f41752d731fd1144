// Stand-in for DataStore's preferences edit: the transform applied to a mutable copy.
package preferences

import kotlin.coroutines.Continuation

class EditAction(val transform: Function2<*, *, *>, val continuation: Continuation<*>?) {
    @Suppress("UNCHECKED_CAST")
    fun apply(data: Map<Any?, Any?>, continuation: Continuation<*>): Map<Any?, Any?> = HashMap(data).also { (transform as (Any?, Any?) -> Any?)(it, continuation) }
}
