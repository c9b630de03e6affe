package pl.draberix.hetman.view.web;

/**
 * Web View class
 */
public class WebView
{
    /** Renderer instance */
    private volatile XhtmlRenderer xhtmlRenderer;

    /**
     * Returns XhtmlRenderer associated with this WebView
     *
     * @return XhtmlRenderer
     */
    public XhtmlRenderer getXhtmlRenderer()
    {
        // Double-checked lazy creation. The field is volatile so no thread sees a partly built
        // renderer. The lock is the class, shared by all instances.
        if (xhtmlRenderer == null)
        {
            synchronized (WebView.class)
            {
                if (xhtmlRenderer == null)
                {
                    xhtmlRenderer = new XhtmlRenderer();
                }
            }
        }
        return xhtmlRenderer;
    }
}
