// Stand-in for measurement's core: keeps each property/event call, and holds the log, config store and converter.
package measurement

class MeasurementCore(private val log: MeasurementLog = MeasurementLog()) {
    val configStore = ConfigStore()
    val converter = EventConverter()
    val calls = ArrayList<List<Any?>>()

    fun log() = log
    fun ensureReady() { calls += listOf("ensureReady") }
    fun setConditionalProperty(property: ConditionalProperty, app: AppInfo) { calls += listOf("setConditionalProperty", property, app) }
    fun removeConditionalProperty(property: ConditionalProperty, app: AppInfo) { calls += listOf("removeConditionalProperty", property, app) }
    fun setUserProperty(property: UserProperty, app: AppInfo) { calls += listOf("setUserProperty", property, app) }
    fun removeUserProperty(name: String, app: AppInfo) { calls += listOf("removeUserProperty", name, app) }
    fun logEventForApp(event: MeasurementEvent, packageName: String) { calls += listOf("logEventForApp", event, packageName) }

    companion object {
        @JvmStatic
        fun checkInitialized(part: Any?) { checkNotNull(part) { "Component not created" } }
    }
}
