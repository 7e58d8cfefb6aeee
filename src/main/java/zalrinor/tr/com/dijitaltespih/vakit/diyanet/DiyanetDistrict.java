package zalrinor.tr.com.dijitaltespih.vakit.diyanet;

/**
 * A district row, keyed by district_ID and linked to its city by city_ID. DiyanetLocation already
 * holds these fields, their getters and setters and the empty constructor, so it is reused as is.
 */
public class DiyanetDistrict extends DiyanetLocation {
}
