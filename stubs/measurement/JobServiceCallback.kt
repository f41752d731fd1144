// Stand-in for the measurement job service's finished-job callback.
package measurement

import android.app.job.JobParameters

interface JobServiceCallback { fun onJobDone(params: JobParameters) }
