// Stand-in for Compose's modifier chaining: the outer modifier then the inner one.
package ui

object Modifiers {
    class Chain(val outer: UiModifier, val inner: UiModifier) : UiModifier
    @JvmStatic fun chain(outer: UiModifier, inner: UiModifier): UiModifier = Chain(outer, inner)
}
