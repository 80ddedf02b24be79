// Stands for the payment SDK's WeChat Pay module (a separate artifact no registry serves); ModuleChecker looks for this class.
package wechatpay

object WeChatPayModule
