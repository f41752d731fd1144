// Stand-in for the graph service's request callback.
package util

interface RequestCallback
