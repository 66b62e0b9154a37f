/*
 * A serializable pair of ints, first and second. clone is a field copy through Object.clone, and
 * only second has a getter.
 */
package app.cricket;

import java.io.Serializable;

public class ScorePair implements Serializable,Cloneable{
	int
		first,
		second;
	public ScorePair(int first, int second) {
		this.first = first;
		this.second = second;
	}
	public int getSecond() {
		return second;
	}
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
}
