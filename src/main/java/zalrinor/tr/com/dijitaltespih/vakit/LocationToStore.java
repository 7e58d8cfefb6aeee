/*
 * Holds one saved prayer-times location that can belong to either of two numbering systems,
 * Diyanet or TurkTakvimi.net, along with names, coordinates and an auto-location flag. It is
 * Serializable, so it can be stored whole. Every ID field starts at -1, which the code treats as
 * unset, and getLocationSourceType infers the system from which IDs are set. getUsableID and both
 * name builders switch on that source type (1 Diyanet, 2 TurkTakvimi.net) to pick their fields, so
 * the ID setters decide what those methods return.
 */
package zalrinor.tr.com.dijitaltespih.vakit;

import zalrinor.tr.com.dijitaltespih.misc.UtilsText;

import java.io.Serializable;

public class LocationToStore implements Serializable {
    /**
     * Names start as empty strings rather than null. The name builders call length() on them, so a
     * setter given null makes those builders throw NullPointerException.
     */
    private String city_Name, country_Name, district_Name, turkTakvimCountryName, turkTakvimCityStateName, turkTakvimDistrictName;
    /**
     * -1 is the unset marker for every ID, and getLocationSourceType and getUsableID compare
     * against it, so a real ID of -1 could not be told apart from an unset one.
     */
    private int diyanetCity_ID = -1, diyanetCountry_ID = -1, diyanetDistrict_ID = -1;
    private int turkTakvimCountry_ID = -1, turkTakvimState_ID = -1, turkTakvimDistrict_ID = -1;
    /**
     * Coordinates also start at -1; no method here reads them, they are only stored and returned.
     */
    private double latitude = -1, longitude = -1;
    private boolean isAutoLocation;

    public LocationToStore() {
        isAutoLocation = false;
        city_Name = country_Name = district_Name = turkTakvimCityStateName = turkTakvimCountryName = turkTakvimDistrictName = "";
    }

    //Helper Methods
    public int getUsableID() {
        // Same selection as getUsableID(int), but the type is inferred from the stored IDs. Type 1
        // is only reported when diyanetCity_ID is set, so for Diyanet this returns the district ID
        // if set, otherwise the city ID, and never -1. For type 2 it returns
        // turkTakvimDistrict_ID, which is still -1 when only the TurkTakvimi.net country and state
        // are set.
        int usableID = -1;

        //integer values for 2 Location systems (TurkTakvimi.net and Diyanet Takvimi)
        if (getLocationSourceType() == 2) {
            //TurkTakvimi.net Location
            usableID = this.turkTakvimDistrict_ID;
        } else if (getLocationSourceType() == 1) {
            //Diyanet Location
            if (diyanetDistrict_ID != -1) usableID = diyanetDistrict_ID;
            else if (diyanetCity_ID != -1) usableID = diyanetCity_ID;
        } else {
            usableID = -1;
        }
        return usableID;
    }

    public int getUsableID(int locationSourceType){
        // Lets the caller force a source type whatever IDs are stored. Example: type 1 with
        // diyanetDistrict_ID -1 and diyanetCity_ID 34 gives 34, and with both -1 gives -1. Any
        // type other than 1 or 2 gives -1.
        int usableID = -1;

        //integer values for 2 Location systems (TurkTakvimi.net and Diyanet Takvimi)
        if (locationSourceType == 2) {
            //TurkTakvimi.net Location
            usableID = this.turkTakvimDistrict_ID;
        } else if (locationSourceType == 1) {
            //Diyanet Location
            if (diyanetDistrict_ID != -1) usableID = diyanetDistrict_ID;
            else if (diyanetCity_ID != -1) usableID = diyanetCity_ID;
        } else {
            usableID = -1;
        }
        return usableID;
    }

    //non-empty name parts joined with spaces, in title case
    public String getUserFriendlyLocationName(int locationSourceType) {
        // Parts are joined country, city or state, then district, and an empty part is skipped
        // along with its space. Example: country "turkiye", city "", district "cankaya" gives
        // "turkiye cankaya" before title-casing. A source type other than 1 or 2 returns ""
        // without title-casing.
        String userFriendlyLocationName = "";

        //integer values for 2 Location systems (TurkTakvimi.net and Diyanet Takvimi)
        if (locationSourceType == 2) {
            //TurkTakvimi.net Location
            if (turkTakvimCountryName.length() > 0)
                userFriendlyLocationName += turkTakvimCountryName;
            if (turkTakvimCityStateName.length() > 0)
                userFriendlyLocationName += " " + turkTakvimCityStateName;
            if (turkTakvimDistrictName.length() > 0)
                userFriendlyLocationName += " " + turkTakvimDistrictName;
            //turn to title case
            userFriendlyLocationName = UtilsText.toTitleCase(userFriendlyLocationName.trim());
        } else if (locationSourceType == 1) {
            //Diyanet Location
            if (country_Name.length() > 0)
                userFriendlyLocationName += country_Name;
            if (city_Name.length() > 0)
                userFriendlyLocationName += " " + city_Name;
            if (district_Name.length() > 0)
                userFriendlyLocationName += " " + district_Name;
            //turn to title case
            userFriendlyLocationName = UtilsText.toTitleCase(userFriendlyLocationName.trim());
        }
        return userFriendlyLocationName;
    }

    /**
     * Every part here is prefixed with a space, so the trim before title-casing is what removes
     * the leading one: " ankara cankaya" becomes "ankara cankaya".
     */
    public String getUserFriendlyLocationNameNoCountry(int locationSourceType) {
        String userFriendlyLocationName = "";

        //integer values for 2 Location systems (TurkTakvimi.net and Diyanet Takvimi)
        if (locationSourceType == 2) {
            //TurkTakvimi.net Location
            if (turkTakvimCityStateName.length() > 0)
                userFriendlyLocationName += " " + turkTakvimCityStateName;
            if (turkTakvimDistrictName.length() > 0)
                userFriendlyLocationName += " " + turkTakvimDistrictName;
            //turn to title case
            userFriendlyLocationName = UtilsText.toTitleCase(userFriendlyLocationName.trim());
        } else if (locationSourceType == 1) {
            //Diyanet Location
            if (city_Name.length() > 0)
                userFriendlyLocationName += " " + city_Name;
            if (district_Name.length() > 0)
                userFriendlyLocationName += " " + district_Name;
            //turn to title case
            userFriendlyLocationName = UtilsText.toTitleCase(userFriendlyLocationName.trim());
        }
        return userFriendlyLocationName;
    }

    //Encapsulation Methods
    public String getCity_Name() {
        return city_Name;
    }

    public String getCountry_Name() {
        return country_Name;
    }

    public String getDistrict_Name() {
        return district_Name;
    }

    public int getDiyanetCity_ID() {
        return diyanetCity_ID;
    }

    public int getDiyanetCountry_ID() {
        return diyanetCountry_ID;
    }

    public int getDiyanetDistrict_ID() {
        return diyanetDistrict_ID;
    }

    public boolean getIsAutoLocation() {
        return isAutoLocation;
    }

    /**
     * The checks run in order. Type 2 needs the Diyanet country and city both unset, plus either
     * the TurkTakvimi.net country and state both set or the TurkTakvimi.net district set. Type 1
     * needs the Diyanet country and city both set and the TurkTakvimi.net country and state both
     * unset. diyanetDistrict_ID is never consulted. A fresh object, or one with only a Diyanet
     * country set, gives -1.
     */
    public int getLocationSourceType() {
        if(this.diyanetCountry_ID==-1 && this.diyanetCity_ID==-1 && this.turkTakvimCountry_ID!=-1 && this.turkTakvimState_ID!=-1){
            return 2;
        } else if(this.diyanetCountry_ID==-1 && this.diyanetCity_ID==-1 && this.turkTakvimDistrict_ID!=-1){
            return 2;
        } else if(this.diyanetCountry_ID!=-1 && this.diyanetCity_ID!=-1 && this.turkTakvimCountry_ID==-1 && this.turkTakvimState_ID==-1){
            return 1;
        } else {
            return -1;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTurkTakvimCityStateName() {
        return turkTakvimCityStateName;
    }

    public String getTurkTakvimCountryName() {
        return turkTakvimCountryName;
    }

    public int getTurkTakvimCountry_ID() {
        return turkTakvimCountry_ID;
    }

    public String getTurkTakvimDistrictName() {
        return turkTakvimDistrictName;
    }

    public int getTurkTakvimDistrict_ID() {
        return turkTakvimDistrict_ID;
    }

    public int getTurkTakvimState_ID() {
        return turkTakvimState_ID;
    }

    public void setCity_Name(String city_Name) {
        this.city_Name = city_Name;
    }

    public void setCountry_Name(String country_Name) {
        this.country_Name = country_Name;
    }

    public void setDistrict_Name(String district_Name) {
        this.district_Name = district_Name;
    }

    public void setDiyanetCity_ID(int diyanetCity_ID) {
        this.diyanetCity_ID = diyanetCity_ID;
    }

    public void setDiyanetCountry_ID(int diyanetCountry_ID) {
        this.diyanetCountry_ID = diyanetCountry_ID;
    }

    public void setDiyanetDistrict_ID(int diyanetDistrict_ID) {
        this.diyanetDistrict_ID = diyanetDistrict_ID;
    }

    public void setIsAutoLocation(boolean isAutoLocation) {
        this.isAutoLocation = isAutoLocation;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTurkTakvimCityStateName(String turkTakvimCityStateName) {
        this.turkTakvimCityStateName = turkTakvimCityStateName;
    }

    public void setTurkTakvimCountryName(String turkTakvimCountryName) {
        this.turkTakvimCountryName = turkTakvimCountryName;
    }

    /**
     * On a Diyanet location, setting either the TurkTakvimi.net country or state ID to anything
     * other than -1 makes getLocationSourceType return -1 instead of 1.
     */
    public void setTurkTakvimCountry_ID(int turkTakvimCountry_ID) {
        this.turkTakvimCountry_ID = turkTakvimCountry_ID;
    }

    public void setTurkTakvimDistrictName(String turkTakvimDistrictName) {
        this.turkTakvimDistrictName = turkTakvimDistrictName;
    }

    public void setTurkTakvimDistrict_ID(int turkTakvimDistrict_ID) {
        this.turkTakvimDistrict_ID = turkTakvimDistrict_ID;
    }

    public void setTurkTakvimState_ID(int turkTakvimState_ID) {
        this.turkTakvimState_ID = turkTakvimState_ID;
    }
}
