package zalrinor.tr.com.dijitaltespih.vakit.turkTakvim;

/**
 * A Turk Takvim city/state (eyalet) with a local name and the English name the district list is
 * filtered by.
 */
public class TurkTakvimCityState {

    private int city_ID;
    private String cityName;
    private String cityNameEN;

    /**
     * -1 with empty names marks a city/state that has not been set.
     */
    public TurkTakvimCityState(){
        this.city_ID = -1;
        this.cityName = "";
        this.cityNameEN = "";
    }

    public int getCity_ID() {
        return city_ID;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityNameEN() {
        return cityNameEN;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityNameEN(String cityNameEN) {
        this.cityNameEN = cityNameEN;
    }

}
