// Stand-in for the plugin's shared store: values changed only by updates, under one lock.
package store

class SharedStore {
    val values = HashMap<String, Any?>()

    companion object {
        @JvmField val lock = Any()

        @JvmStatic
        fun update(store: SharedStore, update: StoreUpdate) = update.applyTo(store)
    }
}
