// Stand-in for the upload service's snapshots filter.
package upload

class SnapshotFilter(val kind: Int)
