// Stand-in for the replay task guard: counts its releases.
package guard

class ReplayTaskGuard {
    var releases = 0
    fun release() { releases++ }
}
