/*
 * Property subclass for size that only hands its string to the Property constructor.
 */
package style.property;

public class SizePro extends Property{

	public SizePro(String pro) {
		super(pro);
	}

}
