// Stand-in for the messaging SDK's message target.
package messaging

interface MessageTarget
