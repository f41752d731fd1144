// Stand-in for a plugin's event holder with its method channel.
package events

import io.flutter.plugin.common.MethodChannel

class EventChannelWrapper(var channel: MethodChannel?)
