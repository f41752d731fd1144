/*
 * Delegates length, get and subSequence to text; the three-argument constructor drops mask and
 * marker, keeping only the text.
 */
package app.text

/** A piece of node text; equal when the text is. */
class TranslationValue(val text: String) : CharSequence by text {
    /** The form whose styles are left at their defaults (mask 6). */
    constructor(mask: Int, text: String, marker: Any?) : this(text)

    override fun toString() = text

    override fun equals(other: Any?) = other is TranslationValue && other.text == text

    override fun hashCode() = text.hashCode()
}
