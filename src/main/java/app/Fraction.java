/*
 * Holds an integer numerator and denominator, starting at 0/1, and converts them to a double.
 */
package app;

public class Fraction {
	private int numerator;
	private int denominator;
	
	public Fraction()
	{
		denominator = 1;
		numerator = 0;
	}

	public int getDenominator()
	{
		return denominator;
	}

	public int getNumerator()
	{
		return numerator;
	}
	
	/**
	 * Both values are divided as doubles, so a zero denominator gives infinity or NaN instead of
	 * an exception.
	 */
	public double toDouble()
	{
		return (double) numerator / (double) denominator;
	}

	public void setDenominator(int denominator) {
		this.denominator = denominator;
	}

	public void setNumerator(int numerator) {
		this.numerator = numerator;
	}

}
