// Stand-in for the BrimeLio SDK's surveys integration: its context and config.
package surveys

import android.content.Context
import config.BrimeLioConfig

class SurveysIntegration(val context: Context?, val config: BrimeLioConfig)
