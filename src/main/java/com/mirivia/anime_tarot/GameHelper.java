package com.mirivia.anime_tarot;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The ids min..max in random order, and a page counter over them. The counter starts at min.
 */
public class GameHelper {
	private ArrayList<Integer> randomList;
	private int page;

	public GameHelper(int min, int max) {
		randomList = new ArrayList<Integer>();
		for (int i = min; i <= max; i++)
			randomList.add(i);
		initRandomList();
		page = min;
	}

	public void initRandomList() {
		Collections.shuffle(randomList);
	}

	public ArrayList<Integer> getRandomList() {
		return randomList;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
