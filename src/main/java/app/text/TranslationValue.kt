package app.text

/** A piece of node text; equal when the text is. */
class TranslationValue(val text: String) {
    override fun toString() = text

    override fun equals(other: Any?) = other is TranslationValue && other.text == text

    override fun hashCode() = text.hashCode()
}
