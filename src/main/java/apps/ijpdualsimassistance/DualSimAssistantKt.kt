package apps.ijpdualsimassistance

const val REQUEST_UNLOCK = "rdep"
