/*
 * Wraps a property map, a LinkedHashMap by default, so iteration yields entries in insertion
 * order.
 */
package app.semantics

/** A semantics node's properties, by key; iterating yields each key with its value. */
class TranslationConfig(val props: MutableMap<Any?, Any?> = LinkedHashMap()) : Iterable<Map.Entry<Any?, Any?>> {
    override fun iterator() = props.entries.iterator()
}
