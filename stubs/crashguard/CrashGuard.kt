// Stand-in for the Facebook SDK's crash shield: a handled failure flags its object, which is then skipped.
package crashguard

object CrashGuard {
    val flagged = HashSet<Any>()
    @JvmStatic fun isCrashing(o: Any): Boolean = o in flagged
    @JvmStatic fun handle(th: Throwable, o: Any) { flagged += o }
}
