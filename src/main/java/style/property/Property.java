/*
 * Base of the style properties; the constructor receives the raw text but keeps nothing itself.
 */
package style.property;

/**
 * Base of the style properties, each built from its raw text.
 */
public class Property {

	public Property(String pro) {
	}

}
