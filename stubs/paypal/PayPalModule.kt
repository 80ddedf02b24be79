// Stands for the payment SDK's PayPal module (a separate artifact no registry serves); ModuleChecker looks for this class.
package paypal

object PayPalModule
