// Stand-in for a shrunk switch class of factories (upload and Glide parts).
package upload

class IndexedFactory(val kind: Int)
