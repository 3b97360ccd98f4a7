/*
 * Attachment kinds a skill may carry, with NONE first at ordinal zero.
 */
package game.data;

public enum SkillAttach {
	NONE, THUNDER, FIRE,MOON,TYPHOON;
}
