/*
 * Holds a setting's name, current value, type code and text; only the value can change after
 * construction.
 */
package hu.galnedor.atg.util;

/**
 * One daemon setting as the session settings screen lists it: its RPC name, its value, the type
 * of that value and a description. It is editable unless made read-only.
 */
public class TransmissionPreference {

	/**
	 * Type codes telling which kind of value is held. The constructors store any int and any
	 * Object without checking that they agree.
	 */
	public static final int PREFERENCE_NUMBER = 0;
	public static final int PREFERENCE_BOOLEAN = 1;
	public static final int PREFERENCE_STRING = 2;
	public static final int PREFERENCE_DOUBLE = 3;

	private String name;
	/**
	 * Object, since the kind of value depends on the type code.
	 */
	private Object value;
	private int type;
	private String description;
	private boolean editable;

	/**
	 * The short form makes the setting editable.
	 */
	public TransmissionPreference(String name, Object value, int type, String description) {
		this(name, value, type, description, true);
	}

	public TransmissionPreference(String name, Object value, int type, String description, boolean editable) {
		this.name = name;
		this.value = value;
		this.type = type;
		this.description = description;
		this.editable = editable;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public boolean isEditable() {
		return editable;
	}
}
