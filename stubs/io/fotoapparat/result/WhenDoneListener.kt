// Stand-in for Fotoapparat 2.x (not served) io.fotoapparat.result.WhenDoneListener: receives a PendingResult.
package io.fotoapparat.result

interface WhenDoneListener<in T> {
    fun whenDone(it: T?)
}
