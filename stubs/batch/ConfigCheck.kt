// Stand-in for the upload service's logs config check.
package batch

import logs.LogsConfig

class ConfigCheck(val config: LogsConfig, val kind: Int)
