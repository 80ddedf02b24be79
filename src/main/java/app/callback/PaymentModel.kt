package app.callback

// Written from its callers (ActionClickListener, MultiClickListener kind 0): the dialog's confirm
// and cancel actions.
class PaymentModel(val confirm: () -> Unit, val cancel: () -> Unit)
