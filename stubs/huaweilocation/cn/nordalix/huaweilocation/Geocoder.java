// Stand-in for Huawei's location kit geocoder (not served): it asks the platform's geocoder,
// which has no service here, so no address is found.
package cn.nordalix.huaweilocation;

import android.content.Context;
import android.location.Address;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Geocoder {
    private static final Geocoder instance = new Geocoder();

    /** The address found for a place. */
    public static class AddressResult {
        private final Address address;

        AddressResult(Address address) {
            this.address = address;
        }

        public String getAddressLine() {
            return address.getAddressLine(0);
        }
    }

    public static Geocoder getInstance() {
        return instance;
    }

    /** Null when no address is known for the place. */
    public AddressResult getAddressResult(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new android.location.Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : new AddressResult(addresses.get(0));
        } catch (IOException e) {
            return null;
        }
    }
}
