/*
 * Camera is a single-method interface, so a lambda can supply start.
 */
package app.camera

/** A capture session and the camera it drives. */
class CameraSession(val camera: Camera) {
    fun interface Camera {
        fun start()
    }
}
