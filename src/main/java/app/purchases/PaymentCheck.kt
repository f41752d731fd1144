package app.purchases

/** A check whether the store lets this device make payments. */
class PaymentCheck
