// Stand-in for the player's platform utilities.
package media

import android.os.Build

object PlatformInfo {
    @JvmField val sdkInt = Build.VERSION.SDK_INT
}
