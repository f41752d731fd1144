// Stand-in for measurement's consent types.
package measurement

enum class ConsentType { AD_STORAGE, ANALYTICS_STORAGE }
