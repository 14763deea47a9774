package com.sytetor.snapcheats.common.solver;

/**
 * Scoring bonuses that can be on a tile.
 */
public enum Bonus {
	/**
	 * In BoardSolver only DL, TL, DW and TW change cross-word scores.
	 */
	START_NO_BONUS, START_DW_BONUS, NO_BONUS, DL_BONUS, TL_BONUS, QL_BONUS, DW_BONUS, TW_BONUS
}
