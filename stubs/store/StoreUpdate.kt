// Stand-in for a change to the plugin's shared store.
package store

fun interface StoreUpdate { fun applyTo(store: SharedStore) }
