// Stand-in for measurement's context holding its scheduler.
package measurement

class MeasurementContext(val scheduler: ExecutorService) {
    companion object {
        @JvmStatic
        fun ensureInitialized(part: Any?) { checkNotNull(part) { "Component not created" } }
    }
}
