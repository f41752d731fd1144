// Stand-in for Compose's font weight.
package font

class FontWeight(val weight: Int)
