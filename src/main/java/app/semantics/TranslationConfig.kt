package app.semantics

/** A semantics node's properties, by key. */
class TranslationConfig(val props: MutableMap<Any?, Any?> = LinkedHashMap())
