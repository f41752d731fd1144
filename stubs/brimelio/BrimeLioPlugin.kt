// Stand-in for the BrimeLio analytics SDK's plugin interface.
package brimelio

interface BrimeLioPlugin {
    fun applyConsent(consent: Boolean)
    fun trackOptOut()
    fun setup(brimeLio: BrimeLio)
}
