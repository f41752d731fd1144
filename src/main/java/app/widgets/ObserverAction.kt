/*
 * A single-method interface, so a lambda can be the observer's action.
 */
package app.widgets

/** What an observer does when notified. */
fun interface ObserverAction {
    fun invoke()
}
