// Stand-in for Sentry's Android build info provider.
package io.sentry.android.core

class BuildInfoProvider
