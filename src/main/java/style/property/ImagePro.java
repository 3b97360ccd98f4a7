/*
 * Empty class with no members; unlike its sibling property classes, it does not extend Property.
 */
package style.property;

public class ImagePro {

}
