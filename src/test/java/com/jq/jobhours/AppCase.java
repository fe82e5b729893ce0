package com.jq.jobhours;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubhost.CityGeocoder;
import stubserver.StubServer;

/** Runs each test against a fresh stand-in server state, on the app as the host starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = CityGeocoder.class)
public abstract class AppCase {

	protected static final String PHONE = "13800138000";
	protected static final String PASSWORD = "123456";
	protected static final StubServer SERVER = StubServer.start(0);

	static {
		System.setProperty("jobhours.server", "http://127.0.0.1:" + SERVER.port());
	}

	@Before
	public void resetServer() {
		SERVER.reset();
		BaseConstants.index = 0; // a new process starts on 首页
	}

	/** A task a test leaves running would write into the next test's application. */
	@After
	public void finishBackgroundTasks() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	/** Logs the demo member in as Activity_Login does and keeps the session. */
	protected static void login() {
		JsonObject reply = JsonMethed.getJsonObject(JsonMethed.getJsonElement(DataDispose.Login(PHONE, PASSWORD)));
		PreferencesUtils.setStringPreferences("phone", "phone", PHONE);
		PreferencesUtils.setStringPreferences("token", "token",
				JsonMethed.getJsonString(reply.getAsJsonObject("data").get("token")));
	}

	/** The user allows what Activity_Main asks for. */
	protected static void grantAll() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
	}

	/** The device gets a GPS fix (in CityGeocoder.city). */
	protected static void locate() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.27);
		here.setLongitude(120.15);
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(here);
	}

	/** Activity_Main as Activity_Start hands over to it, with permissions granted and a fix. */
	protected static Activity_Main openMain() {
		grantAll();
		locate();
		Activity_Main main = open(Activity_Main.class);
		locate();
		return main;
	}

	protected static <A extends Activity> A open(Class<A> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <A extends Activity> A open(Class<A> type) {
		return open(type, new Intent());
	}

	/** Lets the main looper and background tasks run until the condition holds (10 s at most). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets everything pending run for a while. */
	protected static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitUntil(() -> System.currentTimeMillis() >= end);
	}

	/** Waits for the next toast and returns its text. */
	protected static String toast() {
		int before = ShadowToast.shownToastCount();
		waitUntil(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the activity starts another one and returns that intent. */
	protected static Intent started(Activity activity) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
