// Stand-in for androidx fragment's shrunk transition implementation: g gives a view's bounds on screen.
package androidx.fragment.app

import android.graphics.Rect
import android.view.View

object z0_2 {
    fun g(view: View?, rect: Rect) {
        val location = IntArray(2)
        view!!.getLocationOnScreen(location)
        rect.set(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }
}
