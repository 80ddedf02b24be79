package ch.belvivo.emil

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.ErrorResponse
import ch.belvivo.emil.repository.ErrorMessages
import ch.belvivo.emil.viewmodel.MainViewModel
import resource.Resource
import logging.Logger2

open class BaseFragment : TrackedFragment() {

    companion object {
        const val baseDefaultCode = 0
    }

    val activityViewModel: MainViewModel by activityViewModels()
    var dialog: AlertDialog? = null

    /**
     * A message of "no_internet_connection" always shows the network alert. Otherwise an
     * ErrorResponse in data is handled by its errorCode, and nothing is shown when that code is
     * null. Any other data falls back to the message text.
     */
    val generalErrorHandler: (Resource<Any?>) -> Unit = { resource ->
        when (resource.message) {
            "no_internet_connection" -> {
                val title = resources.getString(R.string.MessageState_NetworkError_Title)
                val message = resources.getString(R.string.MessageState_NetworkError_Message)
                showAlert(title, message)
            }
            else -> {
                val error: ErrorResponse? = resource.data as? ErrorResponse
                if (resource.data != null && error != null) {
                    error.errorCode?.let { code ->
                        when {
                            // BLE scan failures are only logged, with no dialog.
                            code.isNotBlank() && code.contains("com.polidea.rxandroidble2.exceptions.BleScanException") -> {
                                Logger2.error("Ble scan exception: " + code)
                            }
                            // The code is compared with the localized message text, so this branch
                            // matches only when the code equals that string in the current
                            // language.
                            code == InjectorUtils.getContext().getString(R.string.Error_Fridge_General_Message) -> {
                                val title = resources.getString(R.string.Error_Fridge_General_Title)
                                val message = resources.getString(R.string.Error_Fridge_General_Message)
                                showAlert(title, message)
                            }
                            else -> showErrorMessage(code)
                        }
                    }
                } else {
                    // A null message becomes an empty lookup key.
                    showErrorMessage(resource.message ?: "")
                }
            }
        }
    }

    val loginErrorHandler: (String?) -> Unit = {
        val title = resources.getString(R.string.Login_Title)
        val message = resources.getString(R.string.Login_Error_Message)
        showAlert(title, message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing here keeps the dialog from outliving the fragment's view.
        dialog?.dismiss()
    }

    override fun onStart() {
        super.onStart()
        Logger2.info("onStart " + this)
    }

    /** Screens that show toolbar items take part in the options menu. */
    fun setupBase() {
        setHasOptionsMenu(true)
    }

    fun setupToolbar() {
        setHasOptionsMenu(true)
    }

    fun showErrorMessage(status: String) {

        // try to resolve title
        var title: String? = ErrorMessages.resolveResource(status, ErrorMessages.titlesByCode)
        // A null title means the status has no entry in titlesByCode.
        if (title == null) {
            // if no title is found, use the header text of the HomeActivity
            title = (activity as? HomeActivity)?.let {
                // Any exception while reading the header text falls back to the generic title.
                try {
                    it.binding.voucherRedeemTextView.text.toString()
                } catch (e: Exception) {
                    it.resources.getString(R.string.Error_Fridge_General_Title)
                }
            } ?: resources.getString(R.string.Error_Fridge_General_Title)
        }

        // try to resolve error message
        var message: String = ErrorMessages.getErrorMessage(status)
        if (message.isNullOrBlank()) {
            message = resources.getString(R.string.Error_Fridge_General_Message)
        }

        showAlert(title, message)
    }

    fun showAlert(title: String, message: String) {
        // With no attached activity, no alert is shown.
        activity?.let {
            AlertDialog.Builder(it, R.style.AlertDialogTheme).apply {
                setTitle(title)
                setMessage(message)
                setPositiveButton(R.string.General_OK) { d, _ -> d.dismiss() }
            }.also {
                // The field keeps the most recent dialog so onDestroyView can dismiss it; an
                // earlier one is dismissed first.
                dialog?.dismiss()
                dialog = it.create()
                dialog?.show()
            }
        }
    }

    /** This screen has options in the toolbar (onCreateOptionsMenu sets which). */
    fun setupOptionsMenu() = setHasOptionsMenu(true)
}
