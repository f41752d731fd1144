package app.semantics

/** One node of the semantics tree. */
class TranslationNode(val id: Int, val config: TranslationConfig, val children: List<TranslationNode> = emptyList())
