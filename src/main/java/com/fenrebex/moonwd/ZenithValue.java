/*
 * Sun zenith angles kept as ints in thousandths.
 */
package com.fenrebex.moonwd;

public enum ZenithValue {	
	
	/**
	 * Storing thousandths keeps the half unit, so Official holds 90500.
	 */
	Official                                 ((int) (90.5 * 1000)),
	Civil                                    ((int) (96.0 * 1000)),
	Nautical                                ((int) (102.0 * 1000)),
	Astronomical                            ((int) (108.0 * 1000));
	
	
	private int value;
	
	
	ZenithValue(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}

}
