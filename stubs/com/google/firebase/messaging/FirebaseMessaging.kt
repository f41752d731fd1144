// Stand-in for Firebase Messaging: each token read is a pending Task, kept in tokenRequests for the caller to complete.
// c() is getInstance(), j() sets auto-init, which e holds (e.d() reads it).
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task

class FirebaseMessaging {
    val tokenRequests = ArrayList<Task<String>>()
    /**
     * The task stays pending until someone completes it by hand, while Firebase completes it
     * itself.
     */
    val token: Task<String> get() = Task<String>().also { tokenRequests += it }
    @JvmField val e = AutoInit()

    fun j(enabled: Boolean) { e.enabled = enabled }

    class AutoInit {
        var enabled = true

        fun d() = enabled
    }

    companion object {
        @JvmField val l_2: Any? = null
        private val instance = FirebaseMessaging()
        @JvmStatic fun getInstance() = instance
        @JvmStatic fun c() = instance
    }
}
