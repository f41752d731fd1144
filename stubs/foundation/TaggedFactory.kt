// Stand-in for Glide's asset and URL model loader factories (shrunk switch class): the indexed provider's shape.
package foundation

typealias TaggedFactory = shared.IndexedProvider
