/*
 * Provides one process-wide Room database over sim_data and seeds a default row when the database
 * file is first created. getInstance builds the database under a lock and stores it in the
 * companion. Room calls onCreate later, when the database is first opened, so the stored instance
 * already exists for the seeding coroutine.
 */
package apps.ijpdualsimassistance.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Database(entities = [SimData::class], version = 1)
abstract class SimDatabase: RoomDatabase() {
    abstract val simDao: SimDao
    companion object{
        /**
         * Volatile makes the assignment visible to threads that read the field directly.
         */
        @Volatile
        var simDatabase: SimDatabase? = null
        fun getInstance(context: Context): SimDatabase{
            synchronized(this){
                // Building only when null keeps one instance per process; later calls return the
                // stored one.
                if(simDatabase==null){
                    simDatabase = Room.databaseBuilder(
                        context.applicationContext,
                        SimDatabase::class.java,
                        "sim_database")
                        .addCallback(object : RoomDatabase.Callback() {
                            // Seeds the default row when the database is first created
                            override fun onCreate(db: SupportSQLiteDatabase) {
                                super.onCreate(db)
                                // The insert is a suspend call, so it runs in a coroutine; IGNORE
                                // stops it from replacing an existing row with id 1.
                                GlobalScope.launch {
                                    simDatabase!!.simDao.insertSimData(
                                        SimData(
                                            id = 1,
                                            simOne = "sim 1",
                                            simOneActualName = "",
                                            simOneCustom = "",
                                            simTwo = "sim 2",
                                            simTwoActualName = "",
                                            simTwoCustom = "",
                                            owner = "owner@app.example"
                                        )
                                    )
                                }
                            }
                        })
                        .build()
                }
                return simDatabase!!
            }
        }
    }
}
