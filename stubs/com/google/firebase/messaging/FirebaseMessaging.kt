// Stand-in for Firebase Messaging: each token read is a pending Task, kept in tokenRequests for the caller to complete.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task

class FirebaseMessaging {
    val tokenRequests = ArrayList<Task<String>>()
    val token: Task<String> get() = Task<String>().also { tokenRequests += it }

    companion object {
        @JvmField val l_2: Any? = null
        private val instance = FirebaseMessaging()
        @JvmStatic fun getInstance() = instance
    }
}
