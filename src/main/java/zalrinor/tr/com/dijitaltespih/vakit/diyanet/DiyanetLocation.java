/*
 * Holds a full country, city and district choice as three IDs and three names, with plain getters
 * and setters that do no checks and derive no values.
 */
package zalrinor.tr.com.dijitaltespih.vakit.diyanet;

public class DiyanetLocation {

    /**
     * Key names cover only the country ID, city ID and city name; the district and country-name
     * fields have no key constant here.
     */
    public static final String Key_Field_Diyanet_CountryID = "country_ID";
    public static final String Key_Field_Diyanet_CityID = "city_ID";
    public static final String Key_Field_Diyanet_CityName = "city_Name";
    private int country_ID;
    private int city_ID;
    private int district_ID;
    private String country_Name;
    private String city_Name;
    private String district_Name;

    /**
     * IDs come first, then names, each group in country, city, district order; the three ints and
     * three Strings are easy to swap at a call site without any compile error, so keep that order.
     */
    public DiyanetLocation(int country_ID, int city_ID, int district_ID, String country_Name, String city_Name, String district_Name) {
        this.country_ID = country_ID;
        this.city_ID = city_ID;
        this.district_ID = district_ID;
        this.country_Name = country_Name;
        this.city_Name = city_Name;
        this.district_Name = district_Name;
    }

    /**
     * Unset state: every ID is -1 and every name is empty, the same -1 the picker stores in its
     * cache when no city or district is chosen.
     */
    public DiyanetLocation() {
        this.country_ID = -1;
        this.city_ID = -1;
        this.district_ID = -1;
        this.country_Name = "";
        this.city_Name = "";
        this.district_Name = "";
    }

    public int getCity_ID() {
        return city_ID;
    }

    public String getCity_Name() {
        return city_Name;
    }

    public int getCountry_ID() {
        return country_ID;
    }

    public String getCountry_Name() {
        return country_Name;
    }

    public int getDistrict_ID() {
        return district_ID;
    }

    public String getDistrict_Name() {
        return district_Name;
    }

    public void setCity_ID(int city_ID) {
        this.city_ID = city_ID;
    }

    public void setCity_Name(String city_Name) {
        this.city_Name = city_Name;
    }

    public void setCountry_ID(int country_ID) {
        this.country_ID = country_ID;
    }

    public void setCountry_Name(String country_Name) {
        this.country_Name = country_Name;
    }

    public void setDistrict_ID(int district_ID) {
        this.district_ID = district_ID;
    }

    public void setDistrict_Name(String district_Name) {
        this.district_Name = district_Name;
    }
}
