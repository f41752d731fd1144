// Stand-in for the gallery saver plugin: keeps each save and whether it went to the album.
package gallery

class GallerySaver {
    val saves = ArrayList<Boolean>()

    fun save(toAlbum: Boolean): Boolean { saves += toAlbum; return true }
}
