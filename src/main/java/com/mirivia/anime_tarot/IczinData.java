package com.mirivia.anime_tarot;

/** One hieroglyph: its id and its text in English and Russian. */
public class IczinData {
	private int id;
	private String en;
	private String ru;

	public IczinData(int id, String en, String ru) {
		this.id = id;
		this.en = en;
		this.ru = ru;
	}

	public int getId() {
		return id;
	}

	public String getEn() {
		return en;
	}

	public String getRu() {
		return ru;
	}
}
