// Stand-in for okio's Path (shrunk name): a file system path.
package cc

data class z_2(val path: String) {
    override fun toString() = path
}
