/*
 * Builds SimViewModel instances for ViewModelProvider, each wrapping the single repository passed
 * in.
 */
package apps.ijpdualsimassistance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import apps.ijpdualsimassistance.db.SimRepo

class SimViewModelFactory(private val repository: SimRepo) : ViewModelProvider.Factory{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if(modelClass.isAssignableFrom(SimViewModel::class.java)){
            // The cast holds because the check above proved SimViewModel is a T.
            return SimViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown View Model class")
    }
}
