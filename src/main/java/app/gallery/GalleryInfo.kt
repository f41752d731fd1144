/*
 * Value type for a gallery; equality and hashing compare all three fields.
 */
package app.gallery

data class GalleryInfo(
    val path: String,
    val galleryId: String,
    val galleryName: String,
)
