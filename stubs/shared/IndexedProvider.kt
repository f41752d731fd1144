// Stand-in for Glide's encoders and model loader factories (shrunk switch class).
package shared

class IndexedProvider(val source: Any?, val kind: Int) { constructor(kind: Int) : this(null, kind) }
