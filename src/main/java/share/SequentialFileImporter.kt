/*
 * Copies the stream behind uri into a file named by shareId, stopping at maxShareBytes or on
 * interruption, then posts to the UI thread to publish the path or delete the file.
 */
package share

import android.net.Uri
import com.garvorix.fitness.MainActivity
import java.io.File
import java.io.InputStream
import java.io.OutputStream

/**
 * Copies a shared image into an app-private file. Runs on MainActivity's single background
 * executor; only the newest share (shareId equal to shareCounter) becomes sharedFilePath.
 */
class SequentialFileImporter(
    val activity: MainActivity,
    val uri: Uri,
    val shareId: Int,
) : Runnable {
    override fun run() {
        val file = File(activity.filesDir, "meal_share_$shareId")
        // A share larger than maxShareBytes, an unreadable one or an interrupted copy leaves no file.
        val copied = try {
            // A null stream fails the !! and lands in the catch, like any read or write error.
            activity.contentResolver.openInputStream(uri)!!.use { input ->
                file.outputStream().use { output -> copyAtMost(input, output) }
            }
        } catch (e: Exception) {
            false
        }
        if (!copied) {
            file.delete()
            return
        }
        activity.runOnUiThread {
            // A share that finished after a newer one arrived is deleted.
            if (shareId == activity.shareCounter) activity.sharedFilePath = file.path else file.delete()
        }
    }

    fun copyAtMost(input: InputStream, output: OutputStream): Boolean {
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var total = 0L
        while (!Thread.currentThread().isInterrupted) {
            val read = input.read(buffer)
            if (read < 0) return true
            total += read
            // Checked before writing, so no byte past the cap is written and a share of exactly
            // maxShareBytes passes; with a cap of 10000 and 8192-byte reads, the second read
            // brings total to 16384 and fails.
            if (total > activity.maxShareBytes) return false
            output.write(buffer, 0, read)
        }
        return false
    }
}
