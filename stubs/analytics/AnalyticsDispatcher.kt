// Stand-in for the player analytics' event dispatcher: the handler its listeners are called on.
package analytics

import android.os.Handler

class AnalyticsDispatcher(@JvmField val e: Handler?)
