// Stand-in for the upload service's logs mapper.
package upload

class LogsMapper { companion object { @JvmField val instance = LogsMapper() } }
