// Stand-in for a shrunk holder (pa.d_2) whose c.h receives messages, keeping each.
package pa

class d_2(val c: Holder) {
    class Holder(val h: Receiver)

    class Receiver {
        val received = ArrayList<String>()

        fun X(message: String) { received += message }
    }
}
