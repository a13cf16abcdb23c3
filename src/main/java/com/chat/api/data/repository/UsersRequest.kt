/*
 * Lists users matching a search: invoke turns the SearchModel into the user request model (not the
 * photo one used for photo search), flattens it to a query map and calls the users endpoint with
 * the repository's session token. Success is mapped to the domain UserList.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.UserListApiModel
import com.chat.api.data.model.requests.toUserApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.SearchModel
import com.chat.api.domain.model.UserList
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map
import com.chat.api.domain.utils.serializeToMap

internal class UsersRequest(
    private val repository: NetworkRepositoryImpl,
    private val options: SearchModel,
) {

    operator suspend fun invoke(): AppResult<UserList, NetworkError> {
        return repository.sessionToken.let { sessionToken ->
            val result = repository.appApi.getUsers(options.toUserApiModel().serializeToMap(), sessionToken)
            return@let result.map { it.toUserList() }
        }
    }

    companion object {

        private fun UserListApiModel.toUserList(): UserList = toUserListDomain()

        private fun UserListApiModel.toUserListDomain(): UserList = toDomainModel()
    }
}
