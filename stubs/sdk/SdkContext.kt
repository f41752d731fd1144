// Stand-in for the Facebook SDK's application context holder.
package sdk

import android.content.Context

object SdkContext {
    var context: Context? = null

    @JvmStatic
    fun applicationContext(): Context = checkNotNull(context) { "The SDK has not been initialized" }
}
