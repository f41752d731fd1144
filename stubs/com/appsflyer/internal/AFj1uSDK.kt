// Stand-in for AppsFlyer's internal task queue: keeps each task, then runs what follows it.
package com.appsflyer.internal

class AFj1uSDK {
    val tasks = ArrayList<AFi1eSDK?>()

    companion object {
        fun e(queue: AFj1uSDK?, task: AFi1eSDK?, next: Runnable?) {
            queue!!.tasks += task
            next?.run()
        }
    }
}
