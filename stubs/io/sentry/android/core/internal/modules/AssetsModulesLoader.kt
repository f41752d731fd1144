// Stand-in for Sentry's AssetsModulesLoader (loads the bundled modules list): counts the runs of its background step (a).
package io.sentry.android.core.internal.modules

class AssetsModulesLoader {
    var steps = 0
    companion object { @JvmStatic fun a(target: AssetsModulesLoader) { target.steps++ } }
}
