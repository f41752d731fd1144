// Stand-in for Crashlytics' crash report: its id.
package crashreport

class CrashReport(val reportId: String)
