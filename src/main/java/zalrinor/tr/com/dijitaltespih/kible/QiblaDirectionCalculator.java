/*
 * Holds the qibla point's latitude and longitude, converted from degrees to radians when the class
 * loads.
 */
package zalrinor.tr.com.dijitaltespih.kible;

public class QiblaDirectionCalculator {
    //enlem
    public final static double QIBLA_LATITUDE = Math.toRadians(21.4225013363905399);
    //boylam
    public final static double QIBLA_LONGITUDE = Math.toRadians(39.8262287455548917);
}
