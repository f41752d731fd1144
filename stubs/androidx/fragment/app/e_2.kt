// Stand-in for androidx fragment's shrunk animation effect: c.a is its operation, whose c(effect) completes it.
package androidx.fragment.app

class e_2(@JvmField val c: Info) {
    class Info(@JvmField val a: Operation)

    class Operation {
        val completed = ArrayList<Any>()

        fun c(effect: Any) { completed += effect }
    }
}
