/*
 * Room access for sim_data: one observable read of all rows, plus suspend insert and update calls.
 */
package apps.ijpdualsimassistance.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface SimDao {
    @Query("SELECT * from sim_data")
    fun getAllSimData(): LiveData<List<SimData>>
    /**
     * With IGNORE, inserting an existing id leaves that row unchanged and returns -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertSimData(simData: SimData): Long
    @Update
    suspend fun updateSimData(simData: SimData): Int
}
