/*
 * Identifies a recent chat partner by name only: two entries are equal when their names match, or
 * when both names are null.
 */
package xyj.data.chat;

public class RecentRole {
	public String name = "";

	public RecentRole(String v){
		name = v;
	}
	@Override
	public boolean equals(Object o) {
		if(this == o){
			return true;
		}
		if(o == null){
			return false;
		}
		if(o instanceof RecentRole){
			RecentRole other = (RecentRole) o;
			if((other.name != null) && (name != null)){
				return other.name.equals(name);
			}else{
				return other.name == name;
			}
		}
		return false;
	}
}
