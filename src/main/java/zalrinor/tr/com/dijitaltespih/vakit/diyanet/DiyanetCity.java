/*
 * Plain data holder for one city: its own ID, the ID of the country it belongs to, and its name,
 * which the picker sorts by name and shows in its city spinner.
 */
package zalrinor.tr.com.dijitaltespih.vakit.diyanet;

public class DiyanetCity {

    public static final String Key_Field_Diyanet_CityID = "city_ID";
    public static final String Key_Field_Diyanet_CityName = "city_Name";
    public static final String Key_Field_Diyanet_CountryID = "country_ID";
    private int country_ID;
    private int city_ID;
    private String city_Name;


    public DiyanetCity(int country_ID, int city_ID, String city_Name) {
        this.country_ID = country_ID;
        this.city_ID = city_ID;
        this.city_Name = city_Name;
    }

    /**
     * Unset city: both IDs become -1 and the name is empty, matching the -1 that the picker uses
     * to mean no selection.
     */
    public DiyanetCity() {
        country_ID = -1;
        this.city_ID = -1;
        this.city_Name = "";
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

    public void setCity_ID(int city_ID) {
        this.city_ID = city_ID;
    }

    public void setCity_Name(String city_Name) {
        this.city_Name = city_Name;
    }

    public void setCountry_ID(int country_ID) {
        this.country_ID = country_ID;
    }


}
