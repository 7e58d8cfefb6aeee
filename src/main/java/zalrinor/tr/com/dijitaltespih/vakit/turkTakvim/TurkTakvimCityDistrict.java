/*
 * Holds one TurkTakvim city or district entry: an integer ID, a name and an English name. The
 * no-argument constructor fills in placeholders, and every field can be replaced through its
 * setter afterwards.
 */
package zalrinor.tr.com.dijitaltespih.vakit.turkTakvim;

public class TurkTakvimCityDistrict {

    private int cityDistrict_ID;
    private String cityDistrictName;
    private String cityDistrictNameEN;

    /**
     * Starts with ID -1 and empty names, so the getters return empty strings rather than null
     * until a setter runs.
     */
    public TurkTakvimCityDistrict(){
        this.cityDistrict_ID = -1;
        this.cityDistrictName = "";
        this.cityDistrictNameEN = "";
    }
    /**
     * Takes the ID and both names as given, with no checks; null names are stored as they are.
     */
    public TurkTakvimCityDistrict(int cityDistrict_ID, String cityDistrictName, String cityDistrictNameEN) {
        this.cityDistrict_ID = cityDistrict_ID;
        this.cityDistrictName = cityDistrictName;
        this.cityDistrictNameEN = cityDistrictNameEN;
    }

    public String getCityDistrictName() {
        return cityDistrictName;
    }

    public String getCityDistrictNameEN() {
        return cityDistrictNameEN;
    }

    public int getCityDistrict_ID() {
        return cityDistrict_ID;
    }

    public void setCityDistrictName(String cityDistrictName) {
        this.cityDistrictName = cityDistrictName;
    }

    public void setCityDistrictNameEN(String cityDistrictNameEN) {
        this.cityDistrictNameEN = cityDistrictNameEN;
    }

    public void setCityDistrict_ID(int cityDistrict_ID) {
        this.cityDistrict_ID = cityDistrict_ID;
    }

}
