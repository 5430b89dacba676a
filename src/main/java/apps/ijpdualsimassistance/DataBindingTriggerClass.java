/*
 * Declares an empty public class that has no declared members.
 */
package apps.ijpdualsimassistance;

public class DataBindingTriggerClass {
}
