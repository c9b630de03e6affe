/*
 * Lists block-state filters, each with a numeric id and a display label; getBlocked(Long) matches
 * by id, getBlocked(String) by constant name or label, and both return null when nothing matches,
 * null input included.
 */
package pl.draberix.hetman.logic;

public enum Blocked{
		
	ALL(3L, "Wszyscy"),
	NOTBLOCKED(2L, "Niezablokowani"),
	BLOCKED(1L, "Zablokowani");
	
	private final Long id;
	private final String name;
	
	private Blocked(Long id, String name){
		this.id = id;
		this.name = name;
	}
	
	public Long getId(){
		return this.id;
	}
	
	public String getName(){
		return this.name;
	}
	
	public static Blocked getBlocked(Long id){
		for(Blocked blocked : Blocked.values()){
			if(blocked.getId().equals(id)){
				return blocked;
			}
		}
		return null;
	}
	
	public static Blocked getBlocked(String name){
		for(Blocked blocked : Blocked.values()){
			if(blocked.name().equals(name) || blocked.getName().equals(name)){
				return blocked;
			}
		}
		return null;
	}
}
