// Stand-in for the BrimeLio analytics SDK's captured event.
package com.brimelio

class BrimeLioEvent(val event: String, val distinctId: String, val properties: Map<String, Any?>? = null)
