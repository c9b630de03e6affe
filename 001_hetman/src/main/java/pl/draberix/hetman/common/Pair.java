package pl.draberix.hetman.common;

import java.io.Serializable;

/**
 * Two values read through the public fields <code>first</code> and <code>second</code>. Equality
 * and hash code take both values, so pairs serve as map keys; pairs are kept in the HTTP session,
 * hence Serializable.
 */
public class Pair<A, B> implements Serializable {

	private static final long serialVersionUID = 4406617349651212427L;

	public A first;

	public B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null member hashes as 0, so (null, null) gives 31 * (31 * 1 + 0) + 0 = 961.
		result = prime * result + ((first == null) ? 0 : first.hashCode());
		result = prime * result + ((second == null) ? 0 : second.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// Pair and equals stays symmetric.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Pair<?, ?> other = (Pair<?, ?>) obj;
		return (first == null ? other.first == null : first.equals(other.first))
				&& (second == null ? other.second == null : second.equals(other.second));
	}
}
