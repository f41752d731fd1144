// Stand-in for DataStore: holds the data and replaces it with each update's result.
package datastore

import kotlin.coroutines.Continuation
import preferences.EditAction

class Store(var data: Map<Any?, Any?>) { fun update(action: EditAction, continuation: Continuation<*>): Any? = action.apply(data, continuation).also { data = it } }
