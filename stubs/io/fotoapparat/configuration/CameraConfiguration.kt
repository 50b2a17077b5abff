// Stand-in for Fotoapparat 2.x (not served) io.fotoapparat.configuration.CameraConfiguration: the settings a
// Fotoapparat applies (here the flash mode), made with its Builder.
package io.fotoapparat.configuration

import io.fotoapparat.selector.FlashSelector
import io.fotoapparat.selector.off

data class CameraConfiguration(val flashMode: FlashSelector = off()) {

    class Builder internal constructor() {
        private var flashMode: FlashSelector = off()

        fun flash(selector: FlashSelector): Builder {
            flashMode = selector
            return this
        }

        fun build(): CameraConfiguration = CameraConfiguration(flashMode)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
