package apps.ijpdualsimassistance

public class StoreContacts(
    private val contactName: String,
    public val phoneNumber: String
) {
    public var firstName: String = ""
    init {
        // first name is everything before the first space or hyphen
        var i = 0
        // Keeps the whole name when it has no space or hyphen; a leading one yields an empty
        // firstName.
        while (i < contactName.length && contactName[i] != ' ' && contactName[i] != '-'){
            this.firstName += contactName[i]
            i++
        }
    }
}
