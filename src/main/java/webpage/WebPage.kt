package webpage

/**
 * A screen that shows one H5 page: both web fragment kinds (system WebView and X5) implement it, so
 * callers can title, switch or reload the page without knowing which WebView it runs in.
 */
interface WebPage {
    /** Sets the title bar's text (an empty text clears it). */
    fun setTitle(title: String?)

    /** Loads [url] in place of the current page. */
    fun loadPage(url: String)

    /** Loads the current page again. */
    fun reload()

    /** Goes one page back in the WebView's history; false when there is none. */
    fun goBack(): Boolean
}
