package com.sylera.data;

import java.util.List;

/**
 * One page of the practice history.
 */
public class ExerciseData {

	/**
	 * Records of this page only.
	 */
	private List<ExerciseDoHistory> doHistory;

	public List<ExerciseDoHistory> getDoHistory() {
		return doHistory;
	}
}
