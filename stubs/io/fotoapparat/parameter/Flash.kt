// Stand-in for Fotoapparat 2.x (not served) io.fotoapparat.parameter.Flash: the flash modes.
package io.fotoapparat.parameter

sealed class Flash {
    object Off : Flash()
    object On : Flash()
}
