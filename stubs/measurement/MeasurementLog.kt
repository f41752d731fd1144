// Stand-in for measurement's log: keeps each line per level.
package measurement

class MeasurementLog {
    val lines = ArrayList<String>()
    val verbose = Level("V")
    val debug = Level("D")
    val info = Level("I")
    val error = Level("E")

    inner class Level(private val tag: String) {
        fun log(message: String) { lines += "$tag $message" }
        fun logValue(value: Any?, message: String) { lines += "$tag $message: $value" }
        fun logValues(message: String, first: Any?, second: Any?) { lines += "$tag $message: $first, $second" }
    }
}
