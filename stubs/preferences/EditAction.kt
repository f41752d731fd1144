// Stand-in for DataStore's preferences edit: the transform applied to a mutable copy.
package preferences

import coroutines.Resumable

class EditAction(val transform: Function2<*, *, *>, val continuation: Resumable?) {
    @Suppress("UNCHECKED_CAST")
    fun apply(data: Map<Any?, Any?>, continuation: Resumable): Map<Any?, Any?> = HashMap(data).also { (transform as (Any?, Any?) -> Any?)(it, continuation) }
}
