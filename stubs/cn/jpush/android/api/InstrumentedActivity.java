// Stand-in for the JPush client's InstrumentedActivity (cn.jpush.android.api), which no Maven registry
// serves: a plain Activity base, with nothing instrumented.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
