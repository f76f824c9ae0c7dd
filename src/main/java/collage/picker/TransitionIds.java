package collage.picker;

// Holds animation resource IDs

public final class TransitionIds {
	/**
	 * Fixed resource ids. They must match the ids generated for the app's resources, or other
	 * resources get loaded.
	 */
	public static final int animEnter = 2130772017;
    public static final int animExit = 2130772022;
}
