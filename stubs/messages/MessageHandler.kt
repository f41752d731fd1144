// Stand-in for the device-orientation plugin's handler and its method channel.
package messages

import io.flutter.plugin.common.MethodChannel

class MessageHandler(var channel: MethodChannel?)
