// Stand-in for the crash-report sender that holds its transport client.
package reports

import config.ConfigClient

class ReplayConfigHolder(val client: ConfigClient)
