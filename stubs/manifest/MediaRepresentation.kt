// Stand-in for a DASH manifest representation.
package manifest

class MediaRepresentation(val baseUrls: List<Any>, private val cacheKey: String?) { fun cacheKey() = cacheKey }
