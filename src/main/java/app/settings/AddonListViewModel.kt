package app.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sync2.AddonClient
import com.brivetor.app.data.local.entity.AddonEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn

class AddonListViewModel(
    val repository: AddonClient,
    val context: Context,
) : ViewModel() {

    /**
     * Emits an empty list until the first database emission, and keeps the upstream alive five
     * seconds after the last subscriber leaves.
     */
    val addons: StateFlow<List<AddonEntity>> = repository.observeAddons()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Null until a state is published.
     */
    private val _state = MutableStateFlow<AddonListState?>(null)
    val state: StateFlow<AddonListState?> = _state.asStateFlow()

    /** The status line of the list (the last install's result); [state] publishes it. */
    val message: MutableStateFlow<AddonListState?> get() = _state
}

/** What the add-on list shows beside its rows: the text of the last install's result. */
typealias AddonListState = String
