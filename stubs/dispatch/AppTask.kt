// Stand-in for the Firebase core plugin's task that completes an initialised app's answer.
package dispatch

import app.report.ReportCallback
import app.appcore.AppInstance
import firebasecore.CoreApp
import firebasecore.CorePlugin

class AppTask(val plugin: CorePlugin, val app: AppInstance, val completion: ReportCallback, val variant: Int) : Runnable {
    override fun run() = completion.succeed(CoreApp(app))
}
