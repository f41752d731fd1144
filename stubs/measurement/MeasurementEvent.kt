// Stand-in for a measurement event: name, parameters, origin and timestamp.
package measurement

data class MeasurementEvent(val name: String, val params: EventParams, val origin: String, val timestamp: Long)
