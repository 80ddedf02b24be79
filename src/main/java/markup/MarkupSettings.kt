package markup

/** The payment SDK's markup settings (held by AppServices; no member is called). */
class MarkupSettings
