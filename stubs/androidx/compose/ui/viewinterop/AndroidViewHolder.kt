// Stand-in for Compose's AndroidViewHolder (the holder of an Android view inside Compose).
package androidx.compose.ui.viewinterop

class AndroidViewHolder {
    companion object { @JvmField val U: Any? = null }
}
