// Stand-in for the upload service's logs config gate.
package upload

import logs.LogsConfig

class ConfigGate(val config: LogsConfig, val kind: Int)
