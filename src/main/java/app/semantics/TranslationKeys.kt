package app.semantics

/** The semantics actions a node may offer. */
object TranslationKeys {
    /** A [TranslationCallback] whose action takes the node's substituted text. */
    @JvmField
    val textSubstitution = TranslationValueKey("SetTextSubstitution")
}
