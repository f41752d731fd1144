// Stand-in for Sentry's view hierarchy node.
package io.sentry.android.replay.viewhierarchy

class ViewHierarchyNode
