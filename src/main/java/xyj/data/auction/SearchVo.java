/*
 * Holds auction search criteria, where -1 in itemSubType and sortMode is the default.
 */
package xyj.data.auction;

public class SearchVo {
	public String keyWord = "";
	public byte itemType = 0;
	public byte itemSubType = -1;
	public byte sortType = 0;
	public byte sortMode = -1;
	
	/**
	 * Copies each field into a new instance, so later changes to either object do not affect the
	 * other.
	 */
	public SearchVo getCopy(){
		SearchVo sv = new SearchVo();
		sv.keyWord = keyWord;
		sv.itemType = itemType;
		sv.itemSubType = itemSubType;
		sv.sortType = sortType;
		sv.sortMode = sortMode;
		return sv;
	}
}
