/*
 * Keeps an ordered list of distinct tokens split on single spaces, plus a cached string of them
 * joined by single spaces. The cached string is rebuilt only when addTokens actually adds a new
 * token.
 */
package com.solsatra.a.federation;

import java.util.ArrayList;

public class TokenSet {

	private ArrayList tokens = new ArrayList();
	private String joined = "";
	private StringBuilder builder = new StringBuilder();

	private void rebuild() {
		builder.setLength(0);
		for (int i = 0; i < tokens.size(); i++) {
			builder.append((String) tokens.get(i)).append(" ");
		}
		// trim drops the trailing separator; e.g. tokens [a, b] build "a b " and store "a b".
		joined = builder.toString().trim();
	}

	public boolean addTokens(String tokenlist) {
		boolean rebuilt = false;
		if (tokenlist != null) {
			String[] toks = tokenlist.split(" ");
			for (int i = 0; i < toks.length; i++) {
				// A linear indexOf check keeps tokens unique. Splitting on one space turns "a  b"
				// into a, an empty token and b; the empty token is kept once like any other.
				if (tokens.indexOf(toks[i]) == -1) {
					tokens.add(toks[i]);
					rebuilt = true;
				}
			}
			if (rebuilt)
				rebuild();
		}
		return rebuilt;
	}

	@Override
	public String toString() {
		return joined;
	}
}
