/*
 * Keeps one installation id for Pushy in a file under noBackupFilesDir and gives it to Pushy as
 * the custom device id. This happens only after the stored consent version reaches 3 or more. The
 * id is read at startup, or when the consent channel in MainActivity asks for it. On first use it
 * is generated and written through AtomicFile.
 */
package com.garvorix.fitness

import android.app.Application
import android.util.AtomicFile
import me.pushy.sdk.Pushy
import java.io.File
import java.io.FileNotFoundException
import java.util.UUID

class GarvorixApplication : Application() {
    /**
     * Synchronized because onCreate and the consent channel can both call this, so two callers
     * cannot each generate and write a different id.
     */
    @Synchronized
    fun ensurePushyDeviceId() {
        val stableFile = AtomicFile(File(noBackupFilesDir, "pushy_installation_id"))
        // Reuse the stored installation id, or create and persist a new one.
        val deviceUuid = try {
            // A file that holds only whitespace trims to an empty string and is treated like a
            // missing file, so a new id replaces it.
            stableFile.openRead()
                .use { it.readBytes().toString(Charsets.UTF_8).trim() }
                .takeIf (String::isNotEmpty)
        } catch (e: FileNotFoundException) {
            null
        } ?: run {
            val generated = UUID.randomUUID().toString()
            val output = stableFile.startWrite()
            try {
                output.write(generated.toByteArray(Charsets.UTF_8))
                stableFile.finishWrite(output)
                generated
            } catch (writeFailure: Exception) {
                // failWrite discards the partial write and leaves any earlier file in place; the
                // error still reaches the caller, and Pushy gets no id.
                stableFile.failWrite(output)
                throw writeFailure
            }
        }
        Pushy.setCustomDeviceId(deviceUuid, this)
    }

    override fun onCreate() {
        super.onCreate()
        val acceptedPolicyVersion = getSharedPreferences("privacy_consent", MODE_PRIVATE)
            .getInt("accepted_policy_version", 0)
        if (acceptedPolicyVersion >= 3) {
            // Pushy is only set up once consent policy version 3 or later has been accepted.
            ensurePushyDeviceId()
        }
    }
}
