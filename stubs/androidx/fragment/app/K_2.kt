// Stand-in for androidx's FragmentActivity (shrunk name).
package androidx.fragment.app

open class K_2 : android.app.Activity()
