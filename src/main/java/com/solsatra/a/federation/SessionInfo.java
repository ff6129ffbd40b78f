/*
 * Plain holder for eleven session text values that other code fills in; only text1 and text8 can
 * be read back. ServiceClient treats a non-null text1 as the sign that a session is active.
 */
package com.solsatra.a.federation;

public class SessionInfo {

	/**
	 * Stays null until a fetched session config sets it. ServiceClient.isSessionActive and
	 * startSession depend on it, so a session whose config lacks text1 never counts as started.
	 */
	private String text1;
	private String text2;
	private String text3;
	private String text4;
	private String text5;
	private String text6;
	private String text7;
	private String text8;
	private String text9;
	private String text10;
	private String text11;

	public String getText1() {
		return text1;
	}

	/**
	 * @param text1 the text1 to set
	 */
	public void setText1(String text1) {
		this.text1 = text1;
	}

	public String getText8() {
		return text8;
	}

	/**
	 * @param text2 the text2 to set
	 */
	public void setText2(String text2) {
		this.text2 = text2;
	}

	/**
	 * @param text3 the text3 to set
	 */
	public void setText3(String text3) {
		this.text3 = text3;
	}

	/**
	 * @param text4 the text4 to set
	 */
	public void setText4(String text4) {
		this.text4 = text4;
	}

	/**
	 * @param text5 the text5 to set
	 */
	public void setText5(String text5) {
		this.text5 = text5;
	}

	/**
	 * @param text6 the text6 to set
	 */
	public void setText6(String text6) {
		this.text6 = text6;
	}

	/**
	 * @param text7 the text7 to set
	 */
	public void setText7(String text7) {
		this.text7 = text7;
	}

	/**
	 * @param text8 the text8 to set
	 */
	public void setText8(String text8) {
		this.text8 = text8;
	}

	/**
	 * @param text9 the text9 to set
	 */
	public void setText9(String text9) {
		this.text9 = text9;
	}

	/**
	 * @param text10 the text10 to set
	 */
	public void setText10(String text10) {
		this.text10 = text10;
	}

	/**
	 * @param text11 the text11 to set
	 */
	public void setText11(String text11) {
		this.text11 = text11;
	}

}
