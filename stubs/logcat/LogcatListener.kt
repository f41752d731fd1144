// Stand-in for the BrimeLio SDK's logcat listener: the logcat process and the lines handed to it.
package logcat

class LogcatListener {
    var process: Process? = null
    val lines = ArrayList<String>()

    fun onLine(line: String) { lines += line }
}
