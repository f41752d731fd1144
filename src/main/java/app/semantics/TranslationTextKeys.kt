package app.semantics

/** The semantics properties that carry text. */
object TranslationTextKeys {
    @JvmField val TEXT = TranslationValueKey("Text")
    @JvmField val EDITABLE_TEXT = TranslationValueKey("EditableText")
    @JvmField val PASSWORD = TranslationValueKey("Password")
    @JvmField val CONTENT_DESCRIPTION = TranslationValueKey("ContentDescription")
}
