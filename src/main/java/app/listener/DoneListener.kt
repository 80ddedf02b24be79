package app.listener

import resource.Resource

/** Called with a finished result (BaseFragment's error handler). */
typealias DoneListener = (Resource<Any?>) -> Unit
