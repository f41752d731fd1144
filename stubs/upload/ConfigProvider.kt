// Stand-in for the upload service's config provider.
package upload

import replay.ReplayStorage

class ConfigProvider(val config: ReplayStorage, val kind: Int)
