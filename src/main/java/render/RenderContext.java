package render;

/**
 * Handed down a layout tree by attachContext.
 */
public class RenderContext {

}
