/*
 * Turns the optional parameters of an Intrum payment into a map of string request parameters.
 * toMap writes each field under a fixed key: Boolean fields pass through ParamWriter.putParam,
 * which picks per-key text for true and false, and Integer fields become decimal strings. The
 * custom data list is spread over numbered keys. ParamWriter.ParamKey holds the key names and any
 * special Boolean text, and toMap writes the other keys as literals that match those names. Null
 * fields are passed to the map as null values.
 */
package app.payment.filter;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.builders.MapBuilder;

public final class IntrumParams {

    static {
        new ParamWriter();
    }

        public final String subPaymentMethod;

    public final Boolean customerEmailConfirmed;

    public final String customerInfo1;

    public final String customerInfo2;

    public final String deliveryMethod;

    public final String deviceFingerprintId;

    public final Boolean paperInvoice;

    public final Integer repaymentType;

    public final String riskOwner;

    public final String siteId;

    public final String verifiedDocumentType;

    public final String verifiedDocumentNumber;

    public final String verifiedDocumentIssuer;

    public final List<String> customData;

    public final Integer firstRateAmount;

    /**
     * Puts every key before calling build(), so any new parameter must be added above that call;
     * the same builder object is returned.
     */
    public final MapBuilder toMap() {
        final MapBuilder map = new MapBuilder<>();
        MapsJVM.put(map, "sub_pmethod", this.subPaymentMethod);
        ParamWriter.putParam(map, ParamWriter.ParamKey.CUSTOMER_EMAIL_CONFIRMED, this.customerEmailConfirmed);
        MapsJVM.put(map, "intrumCustomerInfo1", this.customerInfo1);
        MapsJVM.put(map, "intrumCustomerInfo2", this.customerInfo2);
        MapsJVM.put(map, "intrumDeliveryMethod", this.deliveryMethod);
        MapsJVM.put(map, "intrumDeviceFingerprintId", this.deviceFingerprintId);
        ParamWriter.putParam(map, ParamWriter.ParamKey.PAPER_INVOICE, this.paperInvoice);
        // A null repaymentType stays null rather than becoming the text "null"; for example 3
        // becomes "3".
        String repaymentTypeText = null;
        Integer number = this.repaymentType;
        if (number != null) {
            repaymentTypeText = number.toString();
        }

        MapsJVM.put(map, "intrumRepaymentType", repaymentTypeText);
        MapsJVM.put(map, "intrumRiskOwner", this.riskOwner);
        MapsJVM.put(map, "intrumSiteID", this.siteId);
        MapsJVM.put(map, "intrumVerifiedDocument1Type", this.verifiedDocumentType);
        MapsJVM.put(map, "intrumVerifiedDocument1Number", this.verifiedDocumentNumber);
        MapsJVM.put(map, "intrumVerifiedDocument1Issuer", this.verifiedDocumentIssuer);
        List<String> customDataList = this.customData;
        if (customDataList != null) {
            int index = 0;

            // Custom data keys are numbered from 1.
            for (String customData : customDataList) {
                // Keys are 1-based: a list ["a", "b"] gives "intrumCustomData_1_" = "a" and
                // "intrumCustomData_2_" = "b".
                int position = index + 1;
                // index only goes negative if the counter overflows past Integer.MAX_VALUE;
                // throwIndexOverflow then throws, so the throw after it is never reached.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }

                MapsJVM.put(map, "intrumCustomData_" + position + "_", customData);
                index = position;
            }
        }

        // firstRateAmount is converted the same way as repaymentType, so null stays null and 250
        // becomes "250".
        number = this.firstRateAmount;
        String firstRateAmount = null;
        if (number != null) {
            firstRateAmount = number.toString();
        }

        MapsJVM.put(map, "intrumFirstRateAmount", firstRateAmount);
        map.build();
        return map;
    }

    /**
     * Stores each argument as given with no checks; any of them may be null, and toMap handles
     * each null case.
     */
    public IntrumParams(
            String subPaymentMethod,
            Boolean customerEmailConfirmed,
            String customerInfo1,
            String customerInfo2,
            String deliveryMethod,
            String deviceFingerprintId,
            Boolean paperInvoice,
            Integer repaymentType,
            String riskOwner,
            String siteId,
            String verifiedDocumentType,
            String verifiedDocumentNumber,
            String verifiedDocumentIssuer,
            List<String> customData,
            Integer firstRateAmount) {
        this.subPaymentMethod = subPaymentMethod;
        this.customerEmailConfirmed = customerEmailConfirmed;
        this.customerInfo1 = customerInfo1;
        this.customerInfo2 = customerInfo2;
        this.deliveryMethod = deliveryMethod;
        this.deviceFingerprintId = deviceFingerprintId;
        this.paperInvoice = paperInvoice;
        this.repaymentType = repaymentType;
        this.riskOwner = riskOwner;
        this.siteId = siteId;
        this.verifiedDocumentType = verifiedDocumentType;
        this.verifiedDocumentNumber = verifiedDocumentNumber;
        this.verifiedDocumentIssuer = verifiedDocumentIssuer;
        this.customData = customData;
        this.firstRateAmount = firstRateAmount;
    }

    public static final class ParamWriter {

                /**
                 * Turns a nullable Boolean into the key's text and puts it under key.key. For
                 * example, PAPER_INVOICE gives "YES" for true and "NO" for false, and
                 * CUSTOMER_EMAIL_CONFIRMED, which has no custom text, gives "true" or "false". A
                 * null value puts null.
                 */
                public static final void putParam(MapBuilder paramMap, ParamKey key, Boolean value) {
            String stringValue = null;
            if (value != null) {
                if (value) {
                    if (key.trueValue != null) {
                        stringValue = key.trueValue;
                    } else {
                        stringValue = "true";
                    }
                } else if (key.falseValue != null) {
                    stringValue = key.falseValue;
                } else {
                    stringValue = "false";
                }
            }

            MapsJVM.put(paramMap, key.key, stringValue);
        }

                /**
                 * Request parameter names, with optional replacement text for true and false that
                 * putParam uses in place of "true" and "false".
                 */
                public enum ParamKey {

            SUBTYPE("sub_pmethod"),

            CUSTOMER_EMAIL_CONFIRMED("intrumCustomerEmailConfirmed"),

            CUSTOMER_INFO_1("intrumCustomerInfo1"),

            CUSTOMER_INFO_2("intrumCustomerInfo2"),

            DELIVERY_METHOD("intrumDeliveryMethod"),

            DEVICE_FINGERPRINT_ID("intrumDeviceFingerprintId"),

            PAPER_INVOICE("intrumPaperInvoice", "YES", "NO"),

            REPAYMENT_TYPE("intrumRepaymentType"),

            RISK_OWNER("intrumRiskOwner"),

            SITE_ID("intrumSiteID"),

            VERIFIED_DOCUMENT_TYPE("intrumVerifiedDocument1Type"),

            VERIFIED_DOCUMENT_NUMBER("intrumVerifiedDocument1Number"),

            VERIFIED_DOCUMENT_ISSUER("intrumVerifiedDocument1Issuer"),

            /**
             * toMap does not use this name; it builds its own numbered "intrumCustomData_N_" keys.
             */
            CUSTOM_DATA("intrumCustomData"),

            FIRST_RATE_AMOUNT("intrumFirstRateAmount");


            /**
             * Parameter name as written into the map.
             */
            public final String key;

            /**
             * Text written for true, or null to fall back to "true".
             */
            public final String trueValue;

            /**
             * Text written for false, or null to fall back to "false".
             */
            public final String falseValue;

            ParamKey(String key, String trueValue, String falseValue) {
                this.key = key;
                this.trueValue = trueValue;
                this.falseValue = falseValue;
            }

            /**
             * Keys built this way have no custom Boolean text, so putParam writes "true" or
             * "false".
             */
            ParamKey(String key) {
                this(key, null, null);
            }

        }

    }

}
