// Stand-in for Play billing's ConsumeParams: the purchase token to consume.
package billingparams

class ConsumeRequest(val token: String)
