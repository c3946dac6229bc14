package hu.galnedor.atg.util.pref;

/**
 * An entry of Preferences' credit list; nothing in the app fills it yet.
 */
public class CreditConfig {
}
