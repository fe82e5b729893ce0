package com.jq.jobhours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class StartTest extends AppCase {

	@Test
	public void startGoesOnToMainWithTheMenuAndTheHomeTab() {
		Activity_Start start = open(Activity_Start.class);
		assertEquals(Activity_Main.class.getName(), started(start).getComponent().getClassName());
		Activity_Main main = openMain();
		waitUntil(() -> main.findViewById(R.id.menu) != null && main.findViewById(R.id.content_main) != null);
		assertTrue(main.findViewById(R.id.lv_first).isShown());
	}
}
