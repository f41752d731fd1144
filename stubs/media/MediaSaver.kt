// Stand-in for the gallery saver plugin's media saver: the base uri it saves under, once set.
package media

import android.net.Uri

object MediaSaver {
    @JvmStatic var baseUri: Uri? = null
}
