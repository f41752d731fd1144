// Stand-in for the Facebook SDK's suggested-events view processor.
package suggestedevents

class ViewEventProcessor(val screenName: String)
