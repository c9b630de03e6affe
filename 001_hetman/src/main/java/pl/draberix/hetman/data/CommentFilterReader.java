/*
 * Removes SQL comments from a character stream: '--' comments up to the end of the line, and block
 * comments including nested ones. Text between single quotes passes through unchanged. One
 * character of lookahead is kept in nextChar, so read() can peek after '-' or '/' and return the
 * peeked character on the next call.
 */
package pl.draberix.hetman.data;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

public class CommentFilterReader extends FilterReader {
	private int nextChar;
	private boolean inQuote = false;

	public CommentFilterReader(Reader in) {
		super(in);
		// -2, like -1, means no pending lookahead; only values of 0 or more are handed back from
		// nextChar.
		nextChar = -2;
	}

	@Override
	public int read() throws java.io.IOException {
		int c;
		if (nextChar >= 0) {
			c = nextChar;
			nextChar = -1;
		} else {
			c = in.read();
			// Each quote flips the state, so a doubled quote inside a string flips it twice and
			// leaves it unchanged.
			if (c == '\'') {
				inQuote = !inQuote;
			} else if (c == '-' && !inQuote) {
				nextChar = in.read();
				if (nextChar == '-') {
					nextChar = -1;
					// skip the "--" comment up to the end of the line
					for (; (c != -1) && (c != '\n'); c = in.read()) {
						;
					}
				}
			} else if (c == '/' && !inQuote) {
				nextChar = in.read();
				if (nextChar == '*') {
					// skip nested block comments, tracking their depth
					int nDepth = 0;
					while (c != -1) {
						if (c == '*' && nextChar == '/') {
							nDepth--;
							c = nextChar;
							nextChar = in.read();
						} else if (c == '/' && nextChar == '*') {
							nDepth++;
							c = nextChar;
							nextChar = in.read();
						}
						if (nDepth == 0) {
							c = nextChar;
							nextChar = -1;
							if (c == '/') {
								nextChar = in.read();
								if (nextChar == '*') {
									nDepth = 1;
								}
							}

							if (nDepth == 0) {
								break;
							}
						}
						c = nextChar;
						nextChar = in.read();
					}
				}
			}
		}
		return (c);
	}

	@Override
	public int read(char cbuf[], int off, int len) throws java.io.IOException {
		int i = off;
		for (; i < off + len; i++) {
			int c = read();
			if (c == -1) {
				if (i == off) {
					return (-1);
				} else {
					return (i - off);
				}
			} else {
				cbuf[i] = (char) c;
			}
		}
		return (len);
	}
}
