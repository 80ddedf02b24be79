/*
 * Settlement modes, each carrying a three-letter code that getValue returns.
 */
package app.payment.filter;

public enum SettlementType {

    AUTO_SETTLEMENT("CAA"),

    NORMAL("NOA"),

    SPLIT("SPL");

        public final String code;

    public String getValue() {
        return code;
    }

    SettlementType(String code) {
        this.code = code;
    }

}
