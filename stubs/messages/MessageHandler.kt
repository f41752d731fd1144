// Stand-in for the device-orientation plugin's handler: a plugin holder of its method channel.
package messages

typealias MessageHandler = events.EventChannelWrapper
