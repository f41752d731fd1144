// Stand-in for the measurement job service's holder of its Service.
package jobs

import android.app.Service

class JobHolder(val service: Service)
