// Stand-in for the upload service's config check.
package upload

import replay.ReplayStorage

class ConfigChecker(val config: ReplayStorage, val kind: Int)
