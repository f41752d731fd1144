// Stand-in for the key an activity result is delivered under.
package requests

class TranslationRequestKey(val name: String)
