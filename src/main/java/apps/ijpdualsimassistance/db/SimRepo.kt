/*
 * Passes inserts and updates straight to the DAO and exposes its live list of all rows.
 */
package apps.ijpdualsimassistance.db

class SimRepo(private val dao: SimDao) {
    val simData = dao.getAllSimData()
    suspend fun insertSimData(simData: SimData): Long{
        return dao.insertSimData(simData)
    }
    suspend fun updateSimData(simData: SimData): Int{
        return dao.updateSimData(simData)
    }
}
