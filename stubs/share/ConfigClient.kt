// Stand-in for the share plugin's client: its context and current activity.
package share

import android.app.Activity
import android.content.Context

class ConfigClient(val context: Context, var activity: Activity? = null)
