/*
 * Starts TestActivity through Robolectric's full setup. It checks that the first child of the
 * content view is a TextView showing the app_name resource, and that this text equals a fixed
 * literal.
 */
package lock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.ac.prilevik.android.sanjo.R;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void showsTheAppName() {
		Activity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The cast assumes the content view's first child is a TextView.
		TextView text = (TextView) content.getChildAt(0);
		assertEquals(activity.getString(R.string.app_name), text.getText().toString());
		assertEquals("三条锻冶屋", text.getText().toString());
	}
}
