// Stand-in for the session replay storage config.
package replay

open class ReplayStorage
