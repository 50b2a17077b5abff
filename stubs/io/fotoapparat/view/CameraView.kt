// Stand-in for Fotoapparat 2.x (not served) io.fotoapparat.view.CameraView: where the preview shows. The camera
// here is a stand-in device: its frame is a plain generated image (see Fotoapparat).
package io.fotoapparat.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val preview = ImageView(context)

    init {
        addView(preview, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    internal fun showFrame(frame: Bitmap?, scaleType: ImageView.ScaleType) {
        preview.scaleType = scaleType
        preview.setImageBitmap(frame)
    }
}
