// Stand-in for measurement's app metadata: package name and app id.
package measurement

class AppInfo(val packageName: String?, val appId: String? = null)
