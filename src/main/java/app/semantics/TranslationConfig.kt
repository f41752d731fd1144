package app.semantics

/** A node's semantics properties; iterating yields each key with its value. */
class TranslationConfig : Iterable<Map.Entry<TranslationValueKey, Any?>> {
    val props = LinkedHashMap<TranslationValueKey, Any?>()

    override fun iterator() = props.entries.iterator()
}
