// Stand-in for Fotoapparat 2.x (not served) io.fotoapparat.parameter.ScaleType: how the preview fills the view.
package io.fotoapparat.parameter

enum class ScaleType {
    CenterCrop,
    CenterInside
}
