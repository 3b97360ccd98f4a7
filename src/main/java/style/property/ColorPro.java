/*
 * Property subclass for colour that only hands its string to the Property constructor.
 */
package style.property;

public class ColorPro extends Property{

	public ColorPro(String pro) {
		super(pro);
	}
	
}
