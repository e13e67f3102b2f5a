// Stand-in for the AMap services SDK's GeocodeAddress: one address found by a search.
package com.amap.api.services.geocoder;

public class GeocodeAddress {
	private final String formatAddress;

	public GeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
