// Stand-in for Fotoapparat 2.x (not served) io.fotoapparat.exception.camera.CameraException: a camera failure.
package io.fotoapparat.exception.camera

open class CameraException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
