/*
 * Reverse-geocodes a Location passed in the intent and reports the outcome to a ResultReceiver
 * taken from the same intent. A locale extra selects the language of the result, and
 * Locale.getDefault() is used when it is absent. At most one address is requested. On success,
 * code 99 is sent with the country, admin area and sub-admin area; on any failure, code 11 is sent
 * with a message under RESULT_DATA_KEY.
 */
package zalrinor.tr.com.dijitaltespih.kible;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import zalrinor.tr.com.dijitaltespih.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService {
    private static final String TAG = "FetchAddressIS";
    /**
     * Set at the start of onHandleIntent and read by deliverFailureResultToReceiver, so that
     * helper must only run after a receiver was found.
     */
    private ResultReceiver mReceiver;

    public FetchAddressIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Mesaj iletisi için sonuç alıcısını al.
        mReceiver = intent.getParcelableExtra("zalrinor.tr.com.dijitaltespih.kible.RECEIVER");
        // Without a receiver there is nowhere to send a failure either, so the work stops here
        // after logging.
        if( mReceiver == null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }
        // Geocoder'ı kullanmak için, ileti iletisi ile konum ölçütünü al.
        Location location = intent.getParcelableExtra("zalrinor.tr.com.dijitaltespih.kible.LOCATION_DATA_EXTRA");
        Locale locale = (Locale) intent.getSerializableExtra("zalrinor.tr.com.dijitaltespih.kible.LOCATION_RESULT_LOCALE");
        if( locale == null )
            locale = Locale.getDefault();

        // konum verileri sağlanmamış ise hata mesaj ver
        if (location == null) {
            String errorMessage = getString(R.string.no_location_data_provided);
            Log.wtf(TAG, errorMessage);
            deliverFailureResultToReceiver(errorMessage);
            return;
        }

        // Address adresi bulmak için bir liste oluştur. Bunu enlem-boylam'dan yapıyoruz.
        List<Address> addresses = null;

        // Stays empty unless an exception set it; an empty value later means the lookup ran but
        // matched nothing.
        String errorMessage = "";

        // enlem-boylam'dan adres almaya çalışıyoruz
        Geocoder geocoder = new Geocoder(this, locale);
        try {
            // Only the first match is requested, so addresses holds at most one entry.
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    // istenilen adres sayısı
                    1);
        } catch (IOException ioException) {
            // Ağ problem ya da diğer sebeplerden ötürü Geocoder servisi  genel
            // erişilebilir değil.
            errorMessage = getString(R.string.service_not_available);
            Log.e(TAG, errorMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            // latitude -longitude çifti geçersiz.
            errorMessage = getString(R.string.invalid_lat_long_used);
            // The rejected coordinates are logged next to the message.
            Log.e(TAG, errorMessage + ". " +  "Latitude = " + location.getLatitude() +
                    ", Longitude = " + location.getLongitude(), illegalArgumentException);
        }

        // Geocoder Adres aramasında sonuç yok ise mesaj ile uyar
        if (addresses == null || addresses.size()  == 0) {
            // An error already set by an exception is kept, so the more specific cause reaches the
            // receiver instead of the generic "no address" text.
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                Log.e(TAG, errorMessage);
            }
            deliverFailureResultToReceiver(errorMessage);
        }
        // Geocoder Adres araması başarılı.
        else {

            //Bize verilen sadece ilk adreste kullanılacağız
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();
            for(int i = 0; i <= 1; ++i) {
                addressFragments.add(address.getAddressLine(i));
            }
            Log.i(TAG, getString(R.string.kible_toast_address_found));
            // Only country, admin area and sub-admin area are sent; the remaining fields are just
            // logged below.
            Bundle bundle = new Bundle();
            bundle.putString("zalrinor.tr.com.dijitaltespih.kible.Country", address.getCountryName() );
            bundle.putString("zalrinor.tr.com.dijitaltespih.kible.City", address.getAdminArea());
            bundle.putString("zalrinor.tr.com.dijitaltespih.kible.District", address.getSubAdminArea());
            Log.i(TAG, "Adress Detay Bilgi;  getAddressLine(0));   " +  address.getAddressLine(0));
            Log.i(TAG, "Adress Detay Bilgi;  getAddressLine(1));   " +  address.getAddressLine(1));
            Log.i(TAG, "Adress Detay Bilgi;  getAddressLine(2));   " +  address.getAddressLine(2));
            Log.i(TAG, "Adress Detay Bilgi;  getAdminArea());      " +  address.getAdminArea());
            Log.i(TAG, "Adress Detay Bilgi;  getSubAdminArea());   " +  address.getSubAdminArea());
            Log.i(TAG, "Adress Detay Bilgi;  getCountryCode());    " +  address.getCountryCode());
            Log.i(TAG, "Adress Detay Bilgi;  getCountryName());    " +  address.getCountryName());
            Log.i(TAG, "Adress Detay Bilgi;  getFeatureName());    " +  address.getFeatureName());
            Log.i(TAG, "Adress Detay Bilgi;  getLocality());       " +  address.getLocality());
            Log.i(TAG, "Adress Detay Bilgi;  getPremises());       " +  address.getPremises());
            Log.i(TAG, "Adress Detay Bilgi;  getPostalCode());     " +  address.getPostalCode());
            Log.i(TAG, "Adress Detay Bilgi;  getSubThoroughfare());" +  address.getSubThoroughfare());
            Log.i(TAG, "Adress Detay Bilgi;  getThoroughfare());   " +  address.getThoroughfare());
            Log.i(TAG, "Adress Detay Bilgi;  getSubLocality());    " +  address.getSubLocality());
            Log.i(TAG, "Adress Detay Bilgi;  getUrl());            " +  address.getUrl());

            // Code 99 signals success, and the receiver reads the three keys above.
            mReceiver.send(99, bundle);
        }
    }




    /**
     * Hata yükleyici sonuçlarını mRecevier(alıcıya) gönder
     */
    private void deliverFailureResultToReceiver(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("zalrinor.tr.com.dijitaltespih.kible.RESULT_DATA_KEY", message);
        // Code 11 signals failure, with the reason under RESULT_DATA_KEY.
        mReceiver.send(11, bundle);
    }
}
