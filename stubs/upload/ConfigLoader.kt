// Stand-in for the upload service's logs config loader: hands back the config.
package upload

import logs.LogsConfig

class ConfigLoader(val config: LogsConfig, val kind: Int) : () -> Any? { override fun invoke(): Any? = config }
