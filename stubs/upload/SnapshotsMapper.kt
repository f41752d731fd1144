// Stand-in for the upload service's snapshots mapper.
package upload

class SnapshotsMapper { companion object { @JvmField val instance = SnapshotsMapper() } }
