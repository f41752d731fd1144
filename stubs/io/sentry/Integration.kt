// Stand-in for Sentry's integration interface.
package io.sentry

interface Integration
