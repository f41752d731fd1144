// Stand-in for Glide's data rewinder factories.
package rewind

class RewinderFactory(val kind: Int)
