// Stand-in for an SDK callback that knows its owner.
package support

class ChannelResponder(val owner: Any?)
