/*
 * Maps each moon phase to the drawable shown for it and the string resource naming it, both fixed
 * at construction and read back through two getters.
 */
package com.fenrebex.moonwd;

public enum MoonPhase {
	/**
	 * Unknown borrows the New icon but keeps its own label; the two out-of-range values below
	 * reuse both the New icon and the New label.
	 */
	Unknown(R.drawable.ico_moon_1, R.string.moon_phase_unknown),
	New(R.drawable.ico_moon_1, R.string.moon_phase_new),
	WaxingCrescent(R.drawable.ico_moon_5, R.string.moon_phase_waxing_crescent),
	FirstQuarter(R.drawable.ico_moon_3, R.string.moon_phase_first_quarter),
	WaxingGibbous(R.drawable.ico_moon_7, R.string.moon_phase_waxing_gibbous),
	Full(R.drawable.ico_moon_2, R.string.moon_phase_full),
	WaningGibbous(R.drawable.ico_moon_8, R.string.moon_phase_waning_gibbous),
	LastQuarter(R.drawable.ico_moon_4, R.string.moon_phase_last_quarter),
	WaningCrescent(R.drawable.ico_moon_6, R.string.moon_phase_waning_crescent),
	OutOfRangeLow(R.drawable.ico_moon_1, R.string.moon_phase_new),
	OutOfRangeHigh(R.drawable.ico_moon_1, R.string.moon_phase_new),
	;
	private int imageResId;
	private int stringResId;
	
	MoonPhase(int drawableId, int moonPhaseId) {
		this.imageResId = drawableId;
		this.stringResId = moonPhaseId;		
	}

	
	public int getImageResId() {
		return imageResId;
	}
	
	public int getStringResId() {
		return stringResId;
	}
	
}
