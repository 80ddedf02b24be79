package app.payment.xml;

/**
 * Unchecked exception for XML parsing failures, raised without a cause when a required node is
 * empty.
 */
public final class XmlParseException extends RuntimeException {

    private static final long serialVersionUID = 20110121L;

        public XmlParseException() {
        super("Empty non-optional XML node.");
    }

    /**
     * Keeps the given message and wraps the underlying exception as the cause.
     */
    public XmlParseException(final String s, final Exception e) {

        super(s,e);

    }
}
