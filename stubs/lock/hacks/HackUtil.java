package lock.hacks;

/**
 * Stand-in for the injected overlay code that MainActivity.onCreate calls; no registry serves it.
 * It shows nothing.
 */
public class HackUtil {

	public static void sendDelayFloatMessage(){}
}
