package apps.ijp.subscribe

interface SubscriptionCallBackInterface {
    /**
     * Called when the news prompt ends; name is what the user typed, empty when none was given.
     */
    fun subscriptionStatusUpdated(name: String = "")
}
