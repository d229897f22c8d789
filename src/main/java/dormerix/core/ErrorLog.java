package dormerix.core;

/** Reports a load or run error with its code on the error stream. */
public final class ErrorLog {
	public static void report(int code, String message) {
		// Only one line is printed, for example "Error 3: text"; the game goes on.
		System.err.println("Error " + code + ": " + message);
	}
}
