// Stand-in for the shrunk shared random number source.
package random

object RandomSource {
    val generator = java.util.Random()
}
