// Stand-in for Compose's scroll state initializer.
package foundation

class StateInitializer(val initial: Int, val kind: Int) : () -> Any? { override fun invoke(): Any? = ScrollState(initial) }
