// Stand-in for Fotoapparat 2.x (not served) io.fotoapparat.result.PendingResult: a value computed on a camera
// worker thread; whenDone delivers it on the main thread (null if the work failed).
package io.fotoapparat.result

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future

open class PendingResult<T> internal constructor(private val future: Future<T>) {

    fun whenDone(listener: WhenDoneListener<T>) {
        WORKER.execute {
            val value = try {
                future.get()
            } catch (e: Exception) {
                null
            }
            MAIN.post { listener.whenDone(value) }
        }
    }

    internal companion object {
        val WORKER = Executors.newSingleThreadExecutor { Thread(it, "fotoapparat-worker").apply { isDaemon = true } }
        val MAIN = Handler(Looper.getMainLooper())

        fun <T> fromCallable(callable: Callable<T>): PendingResult<T> = PendingResult(WORKER.submit(callable))
    }
}
