/*
 * Wraps a label and any value; the CharSequence methods all forward to the label.
 */
package hu.galnedor.atg.util;

/**
 * An entry of a list dialog: reads as its label, so it can go into an ArrayAdapter of
 * CharSequence, and carries the value the click listener acts on.
 */
public class GeneralMenuItem<T> implements CharSequence {

	private String label;
	/**
	 * The value is generic and never read by this class.
	 */
	private T value;

	public GeneralMenuItem(String label, T value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public T getValue() {
		return value;
	}

	/**
	 * With a null label these calls throw NullPointerException, while toString returns null.
	 */
	@Override
	public int length() {
		return label.length();
	}

	@Override
	public char charAt(int index) {
		return label.charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return label.subSequence(start, end);
	}

	@Override
	public String toString() {
		return label;
	}
}
