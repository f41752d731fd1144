// Stand-in for Glide's object key signature.
package signature

class KeySignature(val key: Any?)
