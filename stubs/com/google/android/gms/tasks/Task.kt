// Stand-in for Play services' Task: completed by whoever holds it (complete), then tells its listeners.
package com.google.android.gms.tasks

import java.util.concurrent.Executor

class Task<T> {
    var result: T? = null; private set
    var exception: Exception? = null; private set
    private var done = false
    private val listeners = ArrayList<OnCompleteListener<T>>()

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        // Calls listeners on the thread that adds or completes, while Play services posts them to
        // the main thread.
        if (done) listener.onComplete(this) else listeners += listener
        return this
    }

    fun complete(value: T?, error: Exception? = null) {
        result = value; exception = error; done = true
        listeners.forEach { it.onComplete(this) }
    }

    /** addOnCompleteListener(executor, listener): the listener runs on [executor]. */
    fun e(executor: Executor, listener: OnCompleteListener<T>) = addOnCompleteListener { executor.execute { listener.onComplete(it) } }
}
