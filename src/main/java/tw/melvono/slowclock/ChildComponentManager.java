package tw.melvono.slowclock;

/**
 * Callback for communication between encapsulated components within a subsystem.
 */
public interface ChildComponentManager {
	/**
	 * Receives a child object once it has been attached to the component that owns it.
	 */
	void onChildAttached(Object child);
}
