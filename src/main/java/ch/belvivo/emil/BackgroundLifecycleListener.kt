/*
 * Reacts to lifecycle stop and start events. On stop it disposes the fridge repository and flags
 * it to refresh. On start it launches the push-token uploader and refreshes the user session,
 * tying the uploader's disposal to the process lifecycle's coroutine job.
 */
package ch.belvivo.emil

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.util.UserSessionManager
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.Job
import logging.Logger2

class BackgroundLifecycleListener : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    @SuppressLint("CheckResult")
    fun onMoveToBackground() {
        Logger2.d("onMoveToBackground")
        InjectorUtils.getFridgeRepository().dispose()
        InjectorUtils.getFridgeRepository().shouldRefresh = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        Logger2.d("onMoveToForeground")
        val observer = InjectorUtils.getUserRepository().executePushTokenUploader()
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        // If the scope's context has no Job, no handler is attached and the uploader is not
        // disposed here; each start event launches another uploader and adds another handler.
        lifecycle.coroutineScope.coroutineContext[Job]?.invokeOnCompletion { observer.dispose() }

        UserSessionManager.refreshUserSession()

    }

}
