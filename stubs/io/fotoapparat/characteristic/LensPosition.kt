// Stand-in for Fotoapparat 2.x (io.fotoapparat, not served) io.fotoapparat.characteristic.LensPosition: which
// camera a device lens is.
package io.fotoapparat.characteristic

sealed class LensPosition {
    object Front : LensPosition()
    object Back : LensPosition()
    object External : LensPosition()
}
