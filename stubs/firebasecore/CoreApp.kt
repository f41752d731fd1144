// Stand-in for the Firebase core plugin's answer for an initialised app.
package firebasecore

import app.appcore.AppInstance

class CoreApp(val app: AppInstance)
