// Stand-in for the media player's completion listener.
package callback

interface CompletionListener
