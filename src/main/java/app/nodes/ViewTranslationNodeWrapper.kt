package app.nodes

import app.semantics.TranslationNode

/** A semantics node as the view currently shows it. */
class ViewTranslationNodeWrapper(val node: TranslationNode)
