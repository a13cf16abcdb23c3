package model

import androidx.activity.result.ActivityResult
import com.talladex.shared.features.blockuser.data.BlockUserParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** What the blocked-account screen shows and hands back. */
interface BlockUserModel {
    val state: StateFlow<BlockUserState>
    val oneTimeEvent: Flow<Any?>
    fun onActivityResult(result: ActivityResult)
}

data class BlockUserState(val blockInfo: BlockUserParams, val isLoading: Boolean = false)
