/*
 * Pairs a country code with a float chance value.
 */
package telnolia.tv.infos;

public class ChanceCountryInfo {

    public String countryCode;
    public float chance;
}
