package apps.ijp.subscribe

/**
 * The store's product ids. Each list offered with a title list holds at least as many SKUs as
 * there are titles, because the titles are paired with the price-sorted SKUs by index.
 */
private const val ONE_LICENSE_EXTRA_SKU = "support_dev_small_1_device_model_license_extra"
private const val TWO_LICENSE_EXTRA_SKU = "support_dev_big_2_device_models_license_extra"
private val UNLIMITED_LICENSE_SKUS = listOf(
    "support_dev_large_unlimited_device_models_license",
    "support_dev_extra_large_unlimited_device_models_license",
    "support_dev_a_galaxy_large_unlimited_device_models_license"
)

/** Consumable donations: they unlock nothing and are consumed at once. */
val SKU_DONATION_LIST = listOf(
    "support_dev_donation_coffee",
    "support_dev_donation_lunch",
    "support_dev_donation_dinner",
    "support_dev_donation_party",
    "support_dev_donation_galaxy"
)

/** Offered to a one-device licence owner on a new device. */
val SKU_SINGLE_CONSUMABLE_LIST =
    listOf(ONE_LICENSE_EXTRA_SKU, "support_dev_big_2_device_models_license") + UNLIMITED_LICENSE_SKUS

/** Offered to a two-device licence owner on a third device. */
val SKU_DOUBLE_CONSUMABLE_LIST =
    listOf("support_dev_small_1_device_model_license", TWO_LICENSE_EXTRA_SKU) + UNLIMITED_LICENSE_SKUS

/** Entries 0 and 1 are the consumable additional licences. */
val SKU_SINGLE_AND_DOUBLE_CONSUMABLE_LIST =
    listOf(ONE_LICENSE_EXTRA_SKU, TWO_LICENSE_EXTRA_SKU) + UNLIMITED_LICENSE_SKUS

/** Titles of the licence options, cheapest first. */
val CONTRIBUTION_LIST = listOf(
    "Small licence",
    "Big licence",
    "Large licence",
    "Extra large licence",
    "A galaxy licence"
)

/** Titles of the donations, cheapest first. */
val CONTRIBUTION_LIST_DONATION = listOf(
    "A coffee",
    "A lunch",
    "A dinner",
    "A party",
    "A galaxy"
)
