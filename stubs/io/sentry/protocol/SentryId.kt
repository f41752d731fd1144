// Stand-in for Sentry's event/replay id.
package io.sentry.protocol

import java.util.UUID

class SentryId(val uuid: UUID)
