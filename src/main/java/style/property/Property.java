package style.property;

/**
 * Base of the style properties; each keeps the raw text it was built from.
 */
public class Property {

	protected String pro;

	public Property(String pro) {
		this.pro = pro;
	}

}
