/*
 * One sim_data row: two SIM labels, each with an actual and a custom name, plus an owner.
 */
package apps.ijpdualsimassistance.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Callers supply the id; it is not generated.
 */
@Entity(tableName = "sim_data")
public data class SimData(
    @PrimaryKey(autoGenerate = false)
    var id: Int,
    var simOne: String,
    var simOneActualName: String,
    var simOneCustom: String,
    var simTwo: String,
    var simTwoActualName: String,
    var simTwoCustom: String,
    var owner: String
)
