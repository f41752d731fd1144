// Stand-in for the gallery plugin's media entry.
package media

import android.net.Uri

class MediaEntity(private val uri: Uri, val modifiedTime: Long) { fun uri() = uri }
