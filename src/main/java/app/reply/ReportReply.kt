/*
 * When the task has no exception, its result goes to success; otherwise the exception goes to
 * error. kind is not read here.
 */
package app.reply

import app.report.ReportCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/** Hands a completed task's result or failure to [callback]. */
class ReportReply(val callback: ReportCallback, val kind: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        val failure = task.exception
        if (failure == null) callback.success(task.result) else callback.error(failure)
    }
}
