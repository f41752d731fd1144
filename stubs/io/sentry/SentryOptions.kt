// Stand-in for Sentry's options.
package io.sentry

open class SentryOptions
