// Stand-in for the gallery saver plugin: keeps each save and whether it went to the album.
package gallery

import android.net.Uri
import android.provider.MediaStore

class GallerySaver {
    val saves = ArrayList<Boolean>()

    fun save(toAlbum: Boolean): Boolean { saves += toAlbum; return true }

    companion object {
        val mediaUri: Uri get() = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }
}
