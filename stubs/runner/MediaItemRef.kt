// Stand-in for the player's media period id: the period's uid and, for an ad, its group.
package runner

data class MediaItemRef(val periodUid: Any?, val adGroupIndex: Int = -1) {
    fun isAd() = adGroupIndex != -1
}
