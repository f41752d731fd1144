/*
 * Two keys with the same name are not equal, as equals is not overridden.
 */
package app.semantics

/** Names one semantics property of a node, e.g. its text. */
class TranslationValueKey(val name: String) {
    override fun toString() = name
}
