// Stand-in for the SDK's crash shield: flags the objects that threw.
package crash

object CrashShield {
    @JvmField val crashing = HashSet<Any>()
    @JvmStatic fun isObjectCrashing(o: Any) = o in crashing
    @JvmStatic fun handleThrowable(t: Throwable, o: Any) { crashing.add(o) }
}
