// Stand-in for the device's geocoding service under Robolectric; see the class comment.
package stubhost;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's geocoding service under Robolectric: every place lies in the city
 * the host sets here.
 */
@Implements(Geocoder.class)
public class CityGeocoder {

	public static String city = "杭州市";

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		Address address = new Address(Locale.CHINA);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		address.setLocality(city);
		return Collections.singletonList(address);
	}
}
