package apps.ijpdualsimassistance

/**
 * What the screens that sell the full version offer: a licence purchase or a donation.
 */
interface BuyInterface {
    fun freshPurchase()
    fun donate()
}
