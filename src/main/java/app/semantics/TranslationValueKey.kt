package app.semantics

/** The key of one semantics property. */
class TranslationValueKey(val name: String)
