// Stand-in for Sentry's logger.
package io.sentry

interface ILogger
