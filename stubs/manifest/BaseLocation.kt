// Stand-in for a DASH manifest base URL.
package manifest

class BaseLocation(val url: String)
