// Stand-in for a library key/value pair.
package pairs

class LabeledPair(val key: Any?, val value: Any?)
