/*
 * Callback that HeroData.updateProperty invokes once per changed field, passing that field's
 * single bit.
 */
package xyj.data.role;

public interface IHeroDelegate {

	public void heroPropertyUpdata(int property);

}
