/*
 * Empty class with no members; unlike its sibling tag classes, it does not extend Tag.
 */
package style.tag;

public class AnimiTag {

}
