// Stand-in for the BrimeLio SDK's logcat line parser (threadtime lines with a time, brief lines without).
package logcat

import java.util.Calendar
import java.util.GregorianCalendar

class LogcatParser {
    class Entry(val level: String, val tag: String?, val message: String?, val time: GregorianCalendar?)

    private val threadtime = Regex("""^(\d\d)-(\d\d)\s+(\d\d):(\d\d):(\d\d)\.(\d{3})\s+\d+\s+\d+\s+([VDIWEFA])\s+(.*?): (.*)$""")
    private val brief = Regex("""^([VDIWEFA])/(.*?)\(\s*\d+\): (.*)$""")

    fun parse(line: String): Entry? {
        threadtime.find(line)?.groupValues?.let { g ->
            val n = g.subList(1, 7).map { it.toInt() }
            val time = GregorianCalendar().apply {
                set(get(Calendar.YEAR), n[0] - 1, n[1], n[2], n[3], n[4]); set(Calendar.MILLISECOND, n[5])
            }
            return Entry(level(g[7]), g[8], g[9], time)
        }
        return brief.find(line)?.groupValues?.let { Entry(level(it[1]), it[2], it[3], null) }
    }

    private fun level(letter: String) = when (letter) {
        "V", "D" -> "debug"
        "I" -> "info"
        "W" -> "warn"
        else -> "error"
    }
}
