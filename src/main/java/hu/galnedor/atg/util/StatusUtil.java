/*
 * An empty class: it declares no fields, constructors or methods.
 */
package hu.galnedor.atg.util;

public class StatusUtil {
}
