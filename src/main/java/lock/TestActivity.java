/*
 * An activity that only shows the activity_test layout in onCreate and adds no behavior of its
 * own.
 */
package lock;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import jp.ac.prilevik.android.sanjo.R;

public class TestActivity extends Activity {
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_test);
    }
}
