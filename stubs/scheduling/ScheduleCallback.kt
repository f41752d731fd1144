// Stand-in for the transport runtime's schedule callback: null when scheduled, else the error.
package scheduling

fun interface ScheduleCallback {
    fun onScheduled(error: Exception?)
}
