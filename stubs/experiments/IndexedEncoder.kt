// Stand-in for Glide's GIF drawable encoder (shrunk switch class).
package experiments

class IndexedEncoder(val kind: Int)
