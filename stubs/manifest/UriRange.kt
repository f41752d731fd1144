// Stand-in for a DASH manifest ranged uri.
package manifest

class UriRange(val start: Long, val length: Long, val referenceUri: String)
