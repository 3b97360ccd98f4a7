/*
 * Names of light effect resources: each effect has an .ani2 animation file and an image base name.
 */
package game.data;

public class ResNames {

	public static final String ANI_LIGHT_BOMB_EFFECT = "lightbombeffect.ani2";

	public static final String PNG_LIGHT_BOMB_EFFECT = "lightbombeffect";

	public static final String ANI_LIGHT_EFFECT = "lighteffect.ani2";

	public static final String PNG_LIGHT_EFFECT = "lighteffect";

}
