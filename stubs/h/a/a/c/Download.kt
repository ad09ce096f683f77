// Stand-in for the download library's entry point (outside code that can't be had here): a real
// HTTP download of a task into savePath/saveName, one connection, as a Flowable of progress.
package h.a.a.c

import chunked.ChunkedBody
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** The default request header: none. */
val b: Map<String, String> = emptyMap()

/**
 * Emits the bytes written so far after each block, completes once the whole body is in the file,
 * and errors on an HTTP status outside 2xx or any I/O failure. The range, dispatcher, validator,
 * storage, request and watcher defaults are taken and not used: this stand-in reads one stream.
 */
fun a(
    task: h.a.a.h.a, header: Map<String, String>, maxConCount: Int, rangeSize: Long, dispatcher: h.a.a.d.a,
    validator: h.a.a.j.a, storage: h.a.a.g.b_2, request: h.a.a.f.b_2, watcher: h.a.a.k.b_2
): Flowable<ChunkedBody> = Flowable.create<ChunkedBody>({ emitter ->
    val connection = URL(task.url).openConnection() as HttpURLConnection
    try {
        header.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode} for ${task.url}")
        val total = connection.contentLengthLong
        val file = File(task.savePath, task.saveName)
        file.parentFile?.mkdirs()
        var offset = 0L
        connection.inputStream.use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                while (!emitter.isCancelled) {
                    val count = input.read(buffer)
                    if (count < 0) break
                    output.write(buffer, 0, count)
                    offset += count
                    emitter.onNext(ChunkedBody(offset, maxOf(total, 0L), total < 0))
                }
            }
        }
        emitter.onComplete()
    } finally {
        connection.disconnect()
    }
}, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
