/*
 * Scans QR codes for a voucher, reusing the base scan fragment's analyzer, model, binding and
 * disposables. Each decoded barcode is reduced by parseFridgeId either to its voucherId query
 * parameter or to one of two marker strings. handleScanValue shows an invalid-voucher dialog for a
 * marker, or else stores the id in model.voucherId. In every case, and also on a stream error, the
 * fragment then pops itself off the back stack.
 */
package ch.belvivo.emil

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.databinding.QrScanBinding
import logging.Logger2
import androidx.navigation.fragment.NavHostFragment as Navigation2

class QrVoucherCodeScanFragment : QrCodeScanFragment() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = QrScanBinding.inflate(layoutInflater)
        return binding.root
    }
    override fun observeQrCodes() {
        // parseFridgeId never returns an empty string, so every parsed value reaches
        // handleScanValue. The subscription is added to disposables so it ends with the fragment.
        analyzer.barcodeObservable
            .map { parseFridgeId(it) }
            .filter { it.isNotEmpty() }
            .subscribe({ scanValue ->
                handleScanValue(scanValue)
            }, {
                Logger2.e(it)
                showInvalidVoucherDialog()
                Navigation2.findNavController(this).popBackStack()
            } ).let { disposables.add(it) }
    }

    override fun handleScanValue(scanValue: String) {
        // These two markers are produced only by parseFridgeId; any other value is treated as a
        // voucher id.
        if (scanValue == "qr_scan_vouchere_id_invalid" || scanValue == "qr_scan_vouchere_id_inactive") {
            showInvalidVoucherDialog()
        } else {
            model.voucherId = scanValue
        }
        Navigation2.findNavController(this).popBackStack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.qrLogoImage.setImageResource(R.drawable.ic_voucher_qr)
    }
    override fun parseFridgeId(s:String?): String {
        try {
            return if (!s.isNullOrBlank()) {
                Logger2.d("qr voucher code url: $s")
                val fridgeId: String = Uri.parse(s).getQueryParameter("voucherId") ?: ""
                if (fridgeId.isNotEmpty()) {
                    fridgeId
                } else {
                    "qr_scan_vouchere_id_invalid"
                }
            } else
                "qr_scan_vouchere_id_inactive"

        } catch (e: Exception) {
            Logger2.e(e)
            return "qr_scan_vouchere_id_inactive"
        }
    }
    private fun showInvalidVoucherDialog() {
        // With no activity attached, nothing is shown.
        activity?.also { activity ->
            val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            builder.run {
                setTitle(R.string.Voucher_NoVoucher)
                setMessage(R.string.Voucher_InvalidQR)
                setPositiveButton(R.string.General_OK
                ) { _, _ -> }

                create().show()
            }
        }
    }
}
