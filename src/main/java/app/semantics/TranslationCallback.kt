package app.semantics

/** A semantics action: what runs when the action is performed. */
class TranslationCallback(val action: Function<*>?)
