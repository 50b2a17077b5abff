// Stand-in for Fotoapparat 2.x (not served) io.fotoapparat.error.CameraErrorListener: told of camera failures.
package io.fotoapparat.error

import io.fotoapparat.exception.camera.CameraException

interface CameraErrorListener {
    fun onError(e: CameraException)
}
