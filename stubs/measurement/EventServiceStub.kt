// Stand-in for measurement's service binder: its core, and each event it dispatches.
package measurement

class EventServiceStub(val core: MeasurementCore) {
    val dispatched = ArrayList<Pair<MeasurementEvent, AppInfo>>()

    fun dispatchEvent(event: MeasurementEvent, app: AppInfo) { dispatched += event to app }
}
