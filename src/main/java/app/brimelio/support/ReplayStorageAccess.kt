package app.brimelio.support

import replay.ReplayStorage

/** Gives access to a replay storage. */
class ReplayStorageAccess(val storage: ReplayStorage)
