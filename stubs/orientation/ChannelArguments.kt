// Stand-in for the device-orientation plugin's event arguments.
package orientation

class ChannelArguments : HashMap<String, Any?>()
