/*
 * Counts named items in a map whose put adds to the stored count instead of replacing it, and
 * whose get returns -1 for an absent key rather than null.
 */
package pl.draberix.hetman.openoffice.commons.types;

import java.util.HashMap;
import java.util.Iterator;

public class DocumentStatistics extends HashMap<String, Integer> {

	private static final long serialVersionUID = -22516838992850873L;

	
	@Override
	public Integer get(Object key) {
		if(keySet().contains(key)) {
			return super.get(key);
		} else {
			return -1;
		}
	}
	
	public String toString(){
		Iterator<String> stringItr = keySet().iterator();
		String result = "Statistics: ";
		while(stringItr.hasNext()) {
			String currentKey = stringItr.next();
			// Builds text such as "Statistics: a: 1; b: 2", in the HashMap's iteration order.
			result += currentKey + ": " + get(currentKey);
			if(stringItr.hasNext()) result += "; ";
		}
		return result;
	}
	
	@Override
	public Integer put(String key, Integer value) {
		// put("table", 2) followed by put("table", 3) leaves 5 and returns 2, the value that
		// super.put replaced.
		int value2 = 0;
		if(containsKey(key)) {
			value2 = get(key);
		}
		return super.put(key, value+value2);
	}
	
	public void add(DocumentStatistics other) {
		Iterator<String> iterator = other.keySet().iterator();
		while(iterator.hasNext()){
			String currentKey = iterator.next();
			if(containsKey(currentKey)) {
				int number = get(currentKey);
				// The remove makes the following put see no old value, so it stores exactly the
				// sum: 2 here and 3 in other give 5.
				remove(currentKey);
				put(currentKey, number + other.get(currentKey));
			} else {
				put(currentKey, other.get(currentKey));
			}
		}
	}
}
