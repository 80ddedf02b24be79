/*
 * Checks three rules for payment methods against a plain Application. A chooser row shows the
 * brand name and reports its method through the callback when its first child is clicked. A method
 * the row does not support leaves the row blank, with no tag. A registration result becomes a
 * stored card whose name is the masked number grouped in fours, or the brand name when there is no
 * number.
 */
package ch.belvivo.emil.payment

import android.view.ContextThemeWrapper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import ch.belvivo.emil.R
import ch.belvivo.emil.model.payment.DataTransPaymentRespons
import ch.belvivo.emil.model.user.PaymentMethodType
import ch.belvivo.emil.view.PaymentCardItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PaymentMethodRulesTest {
    /**
     * Each test builds a fresh row, inflated with AppTheme wrapped around the application context.
     */
    private fun row() = PaymentCardItemView(ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme))

    @Test
    fun chooserRowShowsTheBrandAndReportsItsMethod() {
        val row = row()
        var picked: PaymentMethodType? = null
        row.setCardSelectedCallback(object : PaymentCardItemView.PaymentMethodCallback {
            override fun onPaymentMethodSelected(paymentMethodType: PaymentMethodType) { picked = paymentMethodType }
        })
        row.setCardData(PaymentMethodType.POSTCARD)
        assertEquals("PostFinance Card", row.findViewById<TextView>(R.id.paymentCardNameTextView).text.toString())
        (row.getChildAt(0)).performClick()
        assertEquals(PaymentMethodType.POSTCARD, picked)
    }

    @Test
    fun unsupportedMethodLeavesTheRowUntouched() {
        val row = row()
        row.setCardData(PaymentMethodType.JCB)
        assertNull(row.getChildAt(0).tag)
        assertEquals("", row.findViewById<TextView>(R.id.paymentCardNameTextView).text.toString())
    }

    @Test
    fun registrationResultBecomesTheStoredCard() {
        val card = DataTransPaymentRespons("12", "27", "424242xxxxxx4242", "VIS", "alias-1").buildPaymentCard()
        assertEquals("4242 xxxx xxxx 4242", card.name)
        assertEquals("Visa", card.payType)
        // With number and expiry null, the card name falls back to the brand's display name: BON
        // gives Lunch-Check.
        val noNumber = DataTransPaymentRespons(null, null, null, "BON", "7000123456").buildPaymentCard()
        assertEquals("Lunch-Check", noNumber.name)
    }
}
