// Stand-in for androidx fragment's shrunk transition effect; o tells a pop, n holds the shared element views.
package androidx.fragment.app

import android.view.View

class l(@JvmField val o: Boolean, @JvmField val n: Map<String, View>)
