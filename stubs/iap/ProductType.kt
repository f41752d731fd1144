// Stand-in for the Facebook SDK's in-app product type.
package iap

enum class ProductType(val type: String) { INAPP("inapp"), SUBS("subs") }
