/*
 * Property subclass for alignment that only hands its string to the Property constructor.
 */
package style.property;

public class AlignPro extends Property{

	public AlignPro(String pro) {
		super(pro);
	}
	
}
