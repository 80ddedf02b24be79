package app.scan

import androidx.lifecycle.Observer
import ch.belvivo.emil.QrCodeScanFragment
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.model.user.UpdateBody
import ch.belvivo.emil.repository.UpdateUserNetworkCall
import io.reactivex.SingleEmitter as ResultEmitter
import io.reactivex.SingleOnSubscribe as ResultSource

/**
 * Dispatches its two captured values to one of several callbacks.
 *
 * @param owner the first captured value.
 * @param kind the type of operation to perform.
 *
 * The CameraX and transport-runtime roles are the libraries' own: see CallbackHandlerLibraryCopies.kt,
 * out of the build.
 */
class CallbackHandler : Observer<Any?>, ResultSource<Any?> {
    /**
     * indicates the type of operation to perform.
     */
    val kind: Int

    /**
     * The first captured value.
     */
    val owner: Any?

    /**
     * The second captured value.
     */
    val argument: Any?

    /**
     * Creates a handler from its captured values.
     *
     * @param _owner    the first captured value.
     * @param _kind     the type of operation to perform.
     * @param _argument the second captured value.
     */
    constructor(_owner: Any?, _kind: Int, _argument: Any?) {
        owner = _owner
        kind = _kind
        argument = _argument
    }

    /**
     * Called when the data is changed; passes the fridge on to the scan fragment.
     *
     * @param value The new data
     */
    override fun onChanged(value: Any?) {
        // Both the id and the fridge may be null and are passed on as nullable.
        // (selectScannedFridge now takes a non-null id, so a null id fails the cast here.)
        QrCodeScanFragment.selectScannedFridge(this.owner as QrCodeScanFragment,
            this.argument as String, value as Fridge?)
    }

    /**
     * Starts the network call that updates the user.
     */
    override fun subscribe(result: ResultEmitter<Any?>) {
        // Here owner is the user id, but the network call takes the body first and the id last.
        val userId = this.owner as String
        val updateData = this.argument as UpdateBody
        UpdateUserNetworkCall(updateData, result, userId)
    }
}
