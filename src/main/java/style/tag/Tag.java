package style.tag;

/**
 * Base of the style tags (text, image, style, line break).
 */
public class Tag {

}
