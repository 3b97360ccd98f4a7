/*
 * Tag subclass that adds no fields or methods of its own to Tag.
 */
package style.tag;

public class ImageTag extends Tag{

}
