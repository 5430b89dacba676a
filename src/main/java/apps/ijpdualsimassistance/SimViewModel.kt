/*
 * Exposes the repository's SIM records as LiveData and forwards inserts and updates to the
 * repository. Each write runs as a coroutine in viewModelScope, so pending work is cancelled when
 * the view model is cleared.
 */
package apps.ijpdualsimassistance

import androidx.databinding.Observable
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import apps.ijpdualsimassistance.db.SimData
import apps.ijpdualsimassistance.db.SimRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SimViewModel(private val repository: SimRepo) : ViewModel(),Observable {

    private val TAG = "Main"

    /**
     * Read once at construction, so this keeps the LiveData the repository held at that moment.
     */
    val simData: LiveData<List<SimData>> = repository.simData

    /**
     * Returns the launched Job, so a caller can wait for the write or cancel it.
     */
    fun insertSimData(simData: SimData): Job = viewModelScope.launch {
        repository.insertSimData(simData)
    }

    fun updateSimData(simData: SimData): Job = viewModelScope.launch {
        repository.updateSimData(simData)
    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback?) {
        TODO("Not yet implemented")
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback?) {
        TODO("Not yet implemented")
    }
}
