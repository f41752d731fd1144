// Stand-in for the SDK's app-switch tracker: records the activities started.
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

class AppSwitchCallbacks : Application.ActivityLifecycleCallbacks {
    val started = ArrayList<Activity>()
    override fun onActivityStarted(activity: Activity) { started.add(activity) }
    override fun onActivityCreated(activity: Activity, state: Bundle?) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
