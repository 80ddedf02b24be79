// Stand-in for com.polidea.rxandroidble2.exceptions.BleException (RxAndroidBle, not served): the app only tells
// BLE errors apart by this type (RxJavaUtil, BaseFragment).
package com.polidea.rxandroidble2.exceptions

open class BleException(message: String? = null) : RuntimeException(message)
