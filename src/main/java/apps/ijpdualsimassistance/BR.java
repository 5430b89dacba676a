/*
 * Declares a single int constant, _all, with the value zero.
 */
package apps.ijpdualsimassistance;

public class BR {
    public static final int _all = 0;
}
