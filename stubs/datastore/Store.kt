// Stand-in for DataStore: holds the data and replaces it with each update's result.
package datastore

import coroutines.Resumable
import preferences.EditAction

class Store(var data: Map<Any?, Any?>) { fun update(action: EditAction, continuation: Resumable): Any? = action.apply(data, continuation).also { data = it } }
