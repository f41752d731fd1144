// Stand-in for FirebaseOptions, as far as read.
package app.appcore

class AppOptions(val projectId: String?)
