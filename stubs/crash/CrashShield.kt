// Stand-in for the SDK's crash shield: flags the objects that threw, in the one crash guard's set.
package crash

import crashguard.CrashGuard

object CrashShield {
    @JvmField val crashing = CrashGuard.flagged
    @JvmStatic fun isObjectCrashing(o: Any) = CrashGuard.isCrashing(o)
    @JvmStatic fun handleThrowable(t: Throwable, o: Any) = CrashGuard.handle(t, o)
}
