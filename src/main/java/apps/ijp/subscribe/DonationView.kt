/*
 * Shows one purchasable option as a clickable row of two text views; setting title or price stores
 * the string and copies it into its text view at once.
 */
package apps.ijp.subscribe

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One option of the contribution and donation sheets: its title and its price.
 */
class DonationView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val titleView = TextView(context)
    private val priceView = TextView(context)

    var title: String = ""
        set(value) {
            field = value
            titleView.text = value
        }

    var price: String = ""
        set(value) {
            field = value
            priceView.text = value
        }

    init {
        isClickable = true
        // Zero width with weight 1 lets the title take whatever width the price leaves.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(priceView)
    }
}
