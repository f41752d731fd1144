package app.brimelio.support

/** The value type of FirstStorageKey and SecondStorageKey. */
class StorageEntry
