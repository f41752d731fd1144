/*
 * Nullable video dimensions and duration; data-class equality treats two nulls as equal.
 */
package app.gallery

data class VideoInfo(
    val width: Int?,
    val height: Int?,
    val duration: Int?,
)
