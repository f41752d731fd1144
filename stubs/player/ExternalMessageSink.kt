// Stand-in for the player's external message sender.
package player

class ExternalMessageSink
