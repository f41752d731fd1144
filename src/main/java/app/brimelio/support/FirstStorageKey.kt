/*
 * Typed key class for StorageEntry values, with all behaviour inherited from BaseKey.
 */
package app.brimelio.support

import keys.BaseKey

class FirstStorageKey : BaseKey<StorageEntry>()
