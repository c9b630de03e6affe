/*
 * A four-part version number (major.minor.release.revision) with a product type and a
 * compilation-date label. It is either built from four ints or parsed from a dotted string whose
 * last part may carry a keyword wrapper, a snapshot range or an M suffix. Equality, hashing and
 * ordering use only the four numbers; product type and date are just for display.
 */
package pl.draberix.hetman.logic;

import java.util.Date;

import pl.draberix.hetman.exceptions.InvalidVersionStringException;

public class Version implements Comparable<Version> {
	private int major;
	private int minor;
	private int release;
	private int revision;

	private String productType = "hetman";

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getCompilationDate() {
		return compilationDate;
	}

	public void setCompilationDate(String compilationDate) {
		this.compilationDate = compilationDate;
	}

	/**
	 * Field initializers run at construction, so this is the time the object was created, in
	 * Date.toString format.
	 */
	private String compilationDate = new Date().toString();

	public Version(int major, int minor, int release, int revision) {
		super();
		this.major = major;
		this.minor = minor;
		this.release = release;
		this.revision = revision;
	}

	public Version(String str) {
		super();

		// Exactly four dot-separated parts are required, and a non-numeric major, minor or release
		// also ends in InvalidVersionStringException.
		String[] words = str.split("\\.");
		if (words.length != 4)
			throw new InvalidVersionStringException(str);
		try {
			this.major = Integer.parseInt(words[0]);
			this.minor = Integer.parseInt(words[1]);
			this.release = Integer.parseInt(words[2]);

			String rev = words[3];
			// Takes the text after the first ':' (from the start if there is none) up to the last
			// '$' (or the end); example "$Rev: 12058 $" trims to "12058".
			int i1 = rev.indexOf(':') + 1;
			int i2 = rev.lastIndexOf('$');
			if (i2 == -1) {
				i2 = rev.length();
			}
			rev = rev.substring(i1, i2).trim();

			// musimy poradzic sobie ze snapshotowymi rewizjami,
			// w ktorych zamiast zwyklego numery sa wskazanie range'a
			// np: 12058:12071MIXED
			// i innymi mutacjami tego ciagu

			// przetwarzanie snapshotowego range'a
			if ((i2 = rev.indexOf(":")) > 0) {
				// Snapshot range: "12058:12071MIXED" after the keyword keeps only "12058".
				rev = rev.substring(0, i2);
			} else {
				// przetwarzanie czystych liczb z sufiksami (MIXED i podobne)
				if ((i2 = rev.indexOf("M")) > 0) {
					// Cuts a suffix starting at 'M', so "12071MIXED" becomes "12071"; any other
					// suffix fails the parse and becomes InvalidVersionStringException.
					rev = rev.substring(0, i2);
				}
			}

			this.revision = Integer.parseInt(rev);
		} catch (NumberFormatException e) {
			throw new InvalidVersionStringException(str);
		}
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getRelease() {
		return release;
	}

	public int getRevision() {
		return revision;
	}

	public String getMajorMinor() {
		return major + "." + minor;
	}

	public String getMajorMinorReleaseRevision() {
		return major + "." + minor + "." + release + "." + revision;
	}

	public String getMajorMinorReleaseRevisionProductCompilationDate() {
		return getMajorMinorReleaseRevision() + " (" + productType + " "
				+ compilationDate + ")";
	}

	@Override
	public int compareTo(Version o) {

		int majorDiff = this.major - o.major;
		if (majorDiff != 0) {
			return majorDiff;
		}
		int minorDiff = this.minor - o.minor;
		if (minorDiff != 0) {
			return minorDiff;
		}
		int releaseDiff = this.release - o.release;
		if (releaseDiff != 0) {
			return releaseDiff;
		}
		int revisionDiff = this.revision - o.revision;
		if (revisionDiff != 0) {
			return revisionDiff;
		}

		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Version other = (Version) obj;
		if (major != other.major)
			return false;
		if (minor != other.minor)
			return false;
		if (release != other.release)
			return false;
		if (revision != other.revision)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same four fields as equals, so equal versions hash alike.
		int result = major;
		result = 31 * result + minor;
		result = 31 * result + release;
		result = 31 * result + revision;
		return result;
	}

}
