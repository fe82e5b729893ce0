// Stand-in for the Android host (Robolectric) that runs the start command; see the class comment.
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import stubserver.StubServer;

/**
 * Stand-in for the Android host (the start command of the README): starts the stand-in server
 * on loopback, then the app as a launcher starts it, under Robolectric. It does the host's part
 * only (the user's permission grants, a device location, idle time) and prints what each screen
 * shows, leaving a screenshot of each in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = CityGeocoder.class)
public class AppStart {

	static final StubServer SERVER = StubServer.start(Integer.getInteger("port", 0));

	static {
		System.setProperty("jobhours.server", "http://127.0.0.1:" + SERVER.port());
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("stand-in server: http://127.0.0.1:" + SERVER.port());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity start = Robolectric.buildActivity(launcher, launch).setup().get();
		show("1-start", start);

		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			idle(50);
			next = shadowOf(start).getNextStartedActivity();
		}
		if (next == null) {
			throw new IllegalStateException("the start screen did not go on");
		}
		// the user allows what the main screen asks for, and the device has a location
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.27);
		here.setLongitude(120.15);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);

		@SuppressWarnings("unchecked")
		Class<? extends Activity> mainClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(mainClass, next).setup().get();
		// A device keeps sending fixes, but a simulated fix reaches only the listeners registered
		// at that moment. So it is sent again once the main screen has set up its own listeners.
		shadowOf(lm).simulateLocation(here);
		idle(3000);
		show("2-main", main);
		if (main instanceof SlidingFragmentActivity) {
			((SlidingFragmentActivity) main).getSlidingMenu().toggle();
			idle(300);
			show("3-menu", main);
		}
		SERVER.stop();
	}

	static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			// On a device the main looper runs by itself. Under Robolectric's paused looper,
			// posted work runs only when `idle()` is called, so the loop keeps draining it until
			// the time is up.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
		print(root, "  ");
		File dir = new File("target/screens");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + file.getPath());
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().toString().trim();
			if (shown.isEmpty() && view instanceof EditText && text.getHint() != null) {
				shown = "[" + text.getHint() + "]";
			}
			if (!shown.isEmpty()) {
				System.out.println(indent + shown.replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
