package apps.ijpdualsimassistance

import android.widget.ViewAnimator
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/**
 * Robolectric's own ViewAnimator shadow keeps the displayed child apart from the real one, so a
 * TextSwitcher would write every text into the same child. This shadow (robolectric.properties)
 * lets the real ViewAnimator run.
 */
@Implements(ViewAnimator::class)
class RealViewAnimator : ShadowViewGroup()
