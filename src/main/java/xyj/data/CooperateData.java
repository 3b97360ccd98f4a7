/*
 * Pairs a display name with a URL string, both set once in the constructor.
 */
package xyj.data;

public class CooperateData {
	public String name;
	public String URL;
	
	public CooperateData(String name,String URL){
		this.name=name;
		this.URL=URL;
	}

}
