package app.payment3

/** Payment settings slot of LoginLayoutHolder's session form; its callers use no members. */
class PaymentSettings
