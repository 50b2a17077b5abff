// Stand-in for Fotoapparat 2.x (not served) io.fotoapparat.result.PhotoResult: a taken picture, which can be
// written to a file as a JPEG.
package io.fotoapparat.result

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

class PhotoResult internal constructor(private val frame: Bitmap) {

    fun saveToFile(file: File): PendingResult<Unit> = PendingResult.fromCallable {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        Unit
    }
}
