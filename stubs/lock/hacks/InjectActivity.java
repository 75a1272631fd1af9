package lock.hacks;

import android.app.Activity;

/**
 * Stand-in for the injected overlay code that MainActivity.onCreate calls; no registry serves it.
 * It keeps the activity it is handed and shows nothing.
 */
public class InjectActivity {

	private static final InjectActivity instance=new InjectActivity();
	private Activity activity;

	public static InjectActivity getInstance(){
		return instance;
	}

	public InjectActivity setActivity(Activity _activity){
		activity=_activity;
		return this;
	}

	public InjectActivity init(){
		return this;
	}

	public void initViewLeftBootom(){}
}
