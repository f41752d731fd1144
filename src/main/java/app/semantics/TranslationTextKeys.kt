package app.semantics

/** The semantics properties that carry a node's text. */
object TranslationTextKeys {
    /** A list of TranslationValue, the node's text. */
    @JvmField
    val TEXT = TranslationValueKey("Text")
}
