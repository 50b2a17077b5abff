// Stand-in for Fotoapparat 2.x (io.fotoapparat, not served): the camera of the photo screen. There is no camera
// here, so this is a stand-in device: while started it shows a plain generated frame in its CameraView (darker
// for the front lens) and takePicture() captures that frame (brighter when the flash is on).
package io.fotoapparat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.ImageView
import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.error.CameraErrorListener
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.result.PendingResult
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.FlashSelector
import io.fotoapparat.selector.LensPositionSelector
import io.fotoapparat.selector.back
import io.fotoapparat.selector.off
import io.fotoapparat.view.CameraView

class Fotoapparat internal constructor(
    private val view: CameraView,
    private var lensSelector: LensPositionSelector,
    private var flashSelector: FlashSelector,
    private val scaleType: ScaleType,
    private val errorListener: CameraErrorListener?
) {
    private var started = false

    fun start() {
        started = true
        refresh()
    }

    fun stop() {
        started = false
        view.showFrame(null, ImageView.ScaleType.CENTER_CROP)
    }

    fun switchTo(lensPosition: LensPositionSelector, cameraConfiguration: CameraConfiguration) {
        lensSelector = lensPosition
        flashSelector = cameraConfiguration.flashMode
        refresh()
    }

    fun updateConfiguration(cameraConfiguration: CameraConfiguration): PendingResult<Unit> {
        flashSelector = cameraConfiguration.flashMode
        refresh()
        return PendingResult.fromCallable { Unit }
    }

    fun takePicture(): PhotoResult {
        if (!started) errorListener?.onError(CameraException("Camera is not started"))
        // The library picks the flash from the device's own modes, but here the selector is
        // offered only Off and On, and the photo is always a 1280x960 generated frame; with on()
        // and the back lens its grey level is 0xC0.
        val frame = frame(1280, 960, listOf(Flash.Off, Flash.On).flashSelector() == Flash.On)
        return PhotoResult(frame)
    }

    private fun refresh() {
        if (started) {
            view.showFrame(frame(640, 480, false),
                if (scaleType == ScaleType.CenterCrop) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER)
        }
    }

    /** The generated frame: grey, darker for the front lens, lighter when lit by the flash. */
    private fun frame(width: Int, height: Int, flash: Boolean): Bitmap {
        val lens = listOf(LensPosition.Back, LensPosition.Front).lensSelector() ?: LensPosition.Back
        // The lens selector is offered only Back and Front, so a selector that picks neither falls
        // back to Back. For example, the back lens without flash gives 0x80 grey with a 0xA0
        // circle, and the front lens with flash gives 0x90 with a 0xB0 circle.
        val level = (if (lens == LensPosition.Front) 0x50 else 0x80) + (if (flash) 0x40 else 0)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(level, level, level))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(level + 0x20, level + 0x20, level + 0x20) }
        canvas.drawCircle(width / 2f, height / 2f, height / 4f, paint)
        return bitmap
    }

    companion object {
        @JvmStatic
        fun with(context: Context): FotoapparatBuilder = FotoapparatBuilder(context)
    }
}

/** Builds a Fotoapparat (Fotoapparat.with(context)...build()). */
class FotoapparatBuilder internal constructor(private val context: Context) {
    private var lensPosition: LensPositionSelector = back()
    private var flash: FlashSelector = off()
    private var scaleType = ScaleType.CenterCrop
    private var errorListener: CameraErrorListener? = null
    private var view: CameraView? = null

    fun previewScaleType(scaleType: ScaleType): FotoapparatBuilder = apply { this.scaleType = scaleType }

    fun lensPosition(selector: LensPositionSelector): FotoapparatBuilder = apply { lensPosition = selector }

    fun flash(selector: FlashSelector): FotoapparatBuilder = apply { flash = selector }

    fun cameraErrorCallback(callback: CameraErrorListener): FotoapparatBuilder = apply { errorListener = callback }

    fun into(view: CameraView): FotoapparatBuilder = apply { this.view = view }

    fun build(): Fotoapparat = Fotoapparat(
        view ?: throw IllegalStateException("CameraView is mandatory."), lensPosition, flash, scaleType, errorListener)
}
