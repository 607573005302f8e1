package com.mirivia.anime_tarot.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * One card: its image id is also the correct answer, plus two distinct wrong ids drawn from the
 * game's range.
 */
class GameHolder {

	
	/**
	 * id изображения
	 */
	private int idImage;
	/**
	 * Лист с индефикаторами ответов
	 */
	private List<Integer> answers;
	/**
	 * Колисечво min and max ELements
	 */
	private int min,max;
	/**
	 * Индефикатор правильного ответа
	 */
	private int idAnswer;
	
	public GameHolder() {
		
	}
	
	public GameHolder(int id) {
		setIdImage(id);
		// The correct answer is the card's own id.
		idAnswer = id;
	}
	
	public void setRange(int min, int max) {
		this.min = min;
		this.max = max;
	}
	
	public List<Integer> getAnswers() {
		return answers;
	}
	
	private void setAnswers(List<Integer> answers) {
		this.answers = answers;
	}
	
	/**
	 * 		Создания данных, для дальнейшего использования.
	 */
	public void shuffleAnswers() {
		/** new answers */
		answers = new ArrayList<Integer>();

		/** Generator */
		final Random rand = new Random();
		
		/** 
		 * Ответи которые будет отордено лист перемешан 
		 */
		int val1 = -1, val2 = -1;
		// The draw covers min..max+addMax-1. With min 1, max 10 that is nextInt(10)+1, giving
		// 1..10. When max is 2, the pool widens to 1..3 so three distinct values exist and the
		// loops can end.
		int addMax = (max == 2)? 2:1;
		
		/** 
		 * select random int for val1
		 */
		while (val1 == -1){
			/* Let val1 an rand */
			int valRand = rand.nextInt((max+addMax)-min) + min;
			
			/* If valRand == idAnswer then make val1 again select*/
			if(valRand != idAnswer)
				val1 = valRand;
			
		}
		
		/** 
		 * Select random int for val2.
		 * Val2 not val1 and idAnswer
		 */
		while (val2 == -1) {
			
			/* Let val2 an rand */
			int valRand = rand.nextInt((max+addMax)-min) + min;
			
			/* if valRand == val1 || valRand == idAnswer then make val2 again select*/
			if(valRand != idAnswer && valRand != val1)
				val2 = valRand;
			
		}
		
		/** Сохраняем в Листе */
		answers.add(val1);
		answers.add(val2);
		// After shuffling, positions 0..2 line up with buttons var1..var3.
		answers.add(idAnswer);
		
		/** Shuffle list */
		Collections.shuffle(getAnswers());
	}
	
	
	
	public int getIdImage() {
		return idImage;
	}


	public void setIdImage(int idImage) {
		this.idImage = idImage;
	}
	
	public boolean checkAnswer(int position) {
		return (idAnswer == answers.get(position));
	}
	
	public int getAnswer() {
		return idAnswer;
	}
}
