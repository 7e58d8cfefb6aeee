/*
 * Holds one TurkTakvim country: an integer ID, a name and an English name. Equality and hashing
 * use only the ID, so two objects with the same ID but different names count as one country in
 * lists and hash collections.
 */
package zalrinor.tr.com.dijitaltespih.vakit.turkTakvim;

public class TurkTakvimCountry {

    private int country_ID;
    private String country_Name;
    private String country_Name_EN;

    public TurkTakvimCountry (int country_ID, String country_Name, String country_Name_EN){
        this.country_ID = country_ID;
        this.country_Name = country_Name;
        this.country_Name_EN = country_Name_EN;
    }

    /**
     * Placeholder with ID -1 and empty names.
     */
    public TurkTakvimCountry(){
        this.country_ID = -1;
        this.country_Name = "";
        this.country_Name_EN = "";
    }

    public int getCountry_ID() {
        return country_ID;
    }

    public String getCountry_Name() {
        return country_Name;
    }

    public String getCountry_Name_EN() {
        return country_Name_EN;
    }

    /**
     * The ID drives equals and hashCode, so changing it on an object already used as a HashMap key
     * or HashSet element makes that entry unreachable.
     */
    public void setCountry_ID(int country_ID) {
        this.country_ID = country_ID;
    }

    public void setCountry_Name(String country_Name) {
        this.country_Name = country_Name;
    }

    public void setCountry_Name_EN(String country_Name_EN) {
        this.country_Name_EN = country_Name_EN;
    }

    // The same country is the same ID, so the picker's list.remove(country) finds it.
    @Override
    public boolean equals(Object other) {
        return other instanceof TurkTakvimCountry && ((TurkTakvimCountry) other).country_ID == country_ID;
    }

    @Override
    public int hashCode() {
        // Uses the ID itself, which keeps the hash code consistent with equals.
        return country_ID;
    }
}
