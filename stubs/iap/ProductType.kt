// Stand-in for the Facebook SDK's in-app product type: Play billing's product type.
package iap

typealias ProductType = app.billing.BillingProductType
