/*
 * Stores a country code and name fixed at construction.
 */
package hu.galnedor.atg.util.http;

/**
 * The country an IP address belongs to, as the geo lookup answers it.
 */
public class IpInfo {

	private String countryCode;
	private String countryName;

	public IpInfo(String countryCode, String countryName) {
		this.countryCode = countryCode;
		this.countryName = countryName;
	}
}
