// Stand-in for the shrunk player (q2.x_2): its state a holds the media metadata i0.
package q2

import j2.A_2

class x_2(val a: State) {
    class State(val i0: A_2)
}
