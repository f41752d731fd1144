package app.dispatch2

import replay.ReplayStorage

/** Owns the replay storage whose recording decision SwitchFunction kind 0 makes. */
class ReplayStorageOwner(val storage: ReplayStorage)
