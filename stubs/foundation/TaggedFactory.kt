// Stand-in for Glide's asset and URL model loader factories (shrunk switch class).
package foundation

class TaggedFactory(val source: Any?, val kind: Int) { constructor(kind: Int) : this(null, kind) }
