/*
 * Runs MainActivity as a command-line program. main hands its arguments to StartRun through a
 * system property, runs it as a JUnit test under Robolectric, prints any failure traces and exits
 * with 0 on success or 1 otherwise. StartRun builds an intent from the first argument and sets up
 * the activity with it. It then turns each stdin line into a MethodCall delivered on the engine's
 * binary messenger and prints the reply. After setup and after each line, settle drains the
 * activity's background executor and the main looper, then prints the messages recorded in
 * sentToDart since the last settle.
 */
package com.garvorix.fitness

import android.content.Intent
import android.net.Uri
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.system.exitProcess

/**
 * The start: `Start launcher`, `Start share FILE [MIME]` or `Start link URL` starts the app and
 * MainActivity under Robolectric with that intent, then plays Dart, one call a line from stdin:
 * `channel method {json arguments}`. Prints each reply and each call native code makes to Dart.
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        // Robolectric loads StartRun in its own class loader; a system property reaches it.
        System.setProperty("start.args", args.joinToString("\n"))
        val result = JUnitCore.runClasses(StartRun::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
class StartRun {
    @Test
    fun run() {
        // An absent property gives an empty string, which splits into one empty argument and so
        // ends in the usage error.
        val args = System.getProperty("start.args").orEmpty().split("\n")
        val intent = Intent()
        // For share, the MIME type defaults to image/jpeg, so `share a.png` sends a.png as
        // image/jpeg; the path is made absolute before it becomes a file URI.
        when (args[0]) {
            "launcher" -> intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            "share" -> intent.setAction(Intent.ACTION_SEND).setType(args.getOrElse(2) { "image/jpeg" })
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(args[1]).absoluteFile))
            "link" -> intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(args[1]))
            else -> error("usage: launcher | share FILE [MIME] | link URL")
        }
        // setup() takes the activity through create, start and resume, so the engine is in place
        // before it is read below.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val engine = activity.flutterEngine!!
        val messenger = engine.dartExecutor.binaryMessenger
        // Counts the sentToDart entries already printed, so each settle prints only the new ones.
        var shown = 0
        // Lets the share import and the main looper finish, then shows what reached Dart.
        fun settle() {
            // Waits on an empty task queued behind the work already submitted; a shut-down
            // executor is skipped because submit would throw RejectedExecutionException.
            if (!activity.backgroundExecutor.isShutdown) activity.backgroundExecutor.submit {}.get()
            shadowOf(Looper.getMainLooper()).idle()
            messenger.sentToDart.drop(shown).forEach { (channel, message) ->
                println("to Dart: $channel " + if (message is MethodCall) "${message.method} ${message.arguments}" else "$message")
            }
            shown = messenger.sentToDart.size
        }
        println("initial route: ${engine.initialRoute}")
        settle()
        generateSequence(::readLine).filter { it.isNotBlank() }.forEach { line ->
            val (channel, method, json) = (line.trim().split(Regex("\\s+"), 3) + "").take(3)
            val arguments = if (json.isEmpty()) null else plain(JSONObject(json))
            if (!messenger.deliver(channel, MethodCall(method, arguments)) { println("reply: $it") }) {
                println("no handler on $channel")
            }
            settle()
        }
    }

    /**
     * Recursively converts parsed JSON into Kotlin maps and lists, turning JSONObject.NULL into
     * null; {"a":[1,null]} becomes a map from "a" to listOf(1, null).
     */
    fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
