package app.dispatch2

import app.brimelio.support.ReplayStorageAccess

/** Owns the replay storage whose recording decision SwitchFunction kind 0 makes: the same holder kind 17 makes. */
typealias ReplayStorageOwner = ReplayStorageAccess
