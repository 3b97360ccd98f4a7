/*
 * Property subclass for a URL that only hands its string to the Property constructor.
 */
package style.property;

public class UrlPro extends Property{

	public UrlPro(String pro) {
		super(pro);
	}
	
}
