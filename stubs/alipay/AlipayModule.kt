// Stands for the payment SDK's Alipay module (a separate artifact no registry serves); ModuleChecker looks for this class.
package alipay

object AlipayModule
