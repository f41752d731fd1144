// Stand-in for a measurement event's parameters.
package measurement

import android.os.Bundle

class EventParams(val bundle: Bundle) {
    fun toBundle(): Bundle = Bundle(bundle)
}
