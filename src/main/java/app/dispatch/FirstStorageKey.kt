/*
 * holder is typed Any? and may be replaced or set to null.
 */
package app.dispatch

/**
 * Keys the translated value of one owner; DispatchRunnable kind 0 stores the value in the owner's
 * [Owner.holder], a [ValueHolder].
 */
class FirstStorageKey(val owner: Owner) {
    class Owner(var holder: Any?)
}
