/*
 * Plain data holder pairing a country ID with its name; the picker sorts these by name and pins
 * the entry with ID 2 to the top of its list.
 */
package zalrinor.tr.com.dijitaltespih.vakit.diyanet;

public class DiyanetCountry {

    public static final String Key_Field_Diyanet_CountryID = "country_ID";
    public static final String Key_Field_Diyanet_CountryName = "country_Name";
    private int country_ID;
    private String country_Name;

    public DiyanetCountry(int country_ID, String country_Name) {
        this.country_ID = country_ID;
        this.country_Name = country_Name;
    }

    /**
     * Unset country: ID -1 and an empty name, the same no-selection value the picker uses.
     */
    public DiyanetCountry() {
        this.country_ID = -1;
        this.country_Name = "";
    }

    public int getCountry_ID() {
        return country_ID;
    }

    public String getCountry_Name() {
        return country_Name;
    }

    public void setCountry_ID(int country_ID) {
        this.country_ID = country_ID;
    }

    public void setCountry_Name(String country_Name) {
        this.country_Name = country_Name;
    }
}
