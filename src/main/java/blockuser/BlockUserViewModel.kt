package blockuser

import androidx.activity.result.ActivityResult
import androidx.lifecycle.ViewModel
import com.talladex.shared.features.blockuser.data.BlockUserParams
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import model.BlockUserModel
import model.BlockUserState
import preferences.AppPreferences

/** The blocked-account screen's state: why the account is blocked, as the preferences hold it. */
@HiltViewModel
class BlockUserViewModel @Inject constructor(
    private val prefs: AppPreferences
) : ViewModel(), BlockUserModel {

    override val state = MutableStateFlow(BlockUserState(prefs.blockedUser() ?: BlockUserParams(false, false, false)))

    private val events = Channel<Unit>(Channel.BUFFERED)
    override val oneTimeEvent: Flow<Unit> = events.receiveAsFlow()

    /** Back from the age check: the screen closes once the account is no longer blocked. */
    override fun onActivityResult(result: ActivityResult) {
        val blockInfo = prefs.blockedUser()
        if (blockInfo == null) {
            events.trySend(Unit)
        } else {
            state.value = state.value.copy(blockInfo = blockInfo)
        }
    }
}

/** The blocked-account screen's look, injected into BlockUserActivity. */
class ScreenStyle @Inject constructor()
