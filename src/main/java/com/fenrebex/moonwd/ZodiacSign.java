/*
 * Pairs each zodiac sign with a drawable and a string resource id.
 */
package com.fenrebex.moonwd;

public enum ZodiacSign {

	/**
	 * Unknown carries 0 for both ids, which Android treats as no resource.
	 */
	Unknown                   (0,                     0),
	/**
	 * Pisces is declared before Aries, so in values() and ordinal() order Unknown is 0, Pisces 1
	 * and Aries 2.
	 */
	Pisces               (R.drawable.ico_z12,     R.string.zodiac_sign_pisces),
	Aries                (R.drawable.ico_z01,     R.string.zodiac_sign_aries),
	Taurus               (R.drawable.ico_z02,     R.string.zodiac_sign_taurus),
	Gemini               (R.drawable.ico_z03,     R.string.zodiac_sign_gemini),
	Cancer               (R.drawable.ico_z04,     R.string.zodiac_sign_cancer),
	Leo                  (R.drawable.ico_z05,     R.string.zodiac_sign_leo),
	Virgo                (R.drawable.ico_z06,     R.string.zodiac_sign_virgo),
	Libra                (R.drawable.ico_z07,     R.string.zodiac_sign_libra),
	Scorpio              (R.drawable.ico_z08,     R.string.zodiac_sign_scorpio),
	Sagittarius          (R.drawable.ico_z09,     R.string.zodiac_sign_sagittarius),
	Capricorn            (R.drawable.ico_z10,     R.string.zodiac_sign_capricorn),
	Aquarius             (R.drawable.ico_z11,     R.string.zodiac_sign_aquarius);
	
	
	private int imageResId;
	private int stringResId;
	
	
	ZodiacSign(int imageResId, int stringResId) {
		this.imageResId = imageResId;
		this.stringResId = stringResId;
	}
	
	
	public int getImageResId() {
		return imageResId;
	}
	
	public int getStringResId() {
		return stringResId;
	}
}
