/*
 * Keeps the signed-in user, social session, social limits and relationship list as JSON strings in
 * one private SharedPreferences file. Gson converts between the domain models and their API
 * models. Each fetch method reads one key and falls back to null, a default object or an empty
 * list when that key is missing or its JSON can't be parsed. Each store method serializes its
 * value and writes it through one shared editor. Each subscribe method wraps a fetch in a
 * callbackFlow that emits the current value, then re-reads it whenever its key changes, until the
 * collector cancels.
 */
package com.chat.api.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.chat.api.data.model.SocialLimitsApiModel
import com.chat.api.data.model.SocialNetworkUserApiModel
import com.chat.api.data.model.SocialSessionApiModel
import com.chat.api.data.model.UserRelationshipApiModel
import com.chat.api.data.model.toApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.SocialLimits
import com.chat.api.domain.model.SocialNetworkUser
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.UserRelationship
import com.chat.api.domain.repository.UserSessionRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class UserSessionRepositoryImpl(
    private val context: Context
) : UserSessionRepository {

    private val storageName = "UserSessionRepository"
    private val userStringKey = "userStringKey"
    private val socialLoginStringKey = "socialLoginStringKey"
    private val socialLimitsStringKey = "socialLimitsStringKey"
    private val relationshipsListStringKey = "relationshipsListStringKey"

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(storageName, Context.MODE_PRIVATE)

    /**
     * Created once and reused by clear and every store method, so changes put on it stay pending
     * until the next apply or commit from any of them.
     */
    private val editor: SharedPreferences.Editor =
        sharedPreferences.edit()

    override fun clear() {
        // Removes every key in this preferences file, and commit writes synchronously, unlike the
        // store methods, which use apply.
        editor.clear()
        editor.commit()
    }

    override fun fetchSocialLimits(): SocialLimits? {
        var response: SocialLimits? = null

        if (sharedPreferences.contains(socialLimitsStringKey)){
            val string = sharedPreferences.getString(socialLimitsStringKey, null)
            try {
                // A stored JSON literal null makes Gson return null, so this method can still
                // return null, and the subscribe flow replaces that with default limits.
                response = Gson().fromJson(string, SocialLimitsApiModel::class.java)?.toDomainModel()
            } catch (e: Exception){
                // An unreadable stored value falls back to the default limits.
                response = SocialLimits()
            }
        } else {
            // A missing key, which includes one removed by storing null limits, yields default
            // limits rather than null.
            response = SocialLimits()
        }

        return response
    }

    override fun fetchSocialNetworkUser(): SocialNetworkUser? {
        var response: SocialNetworkUser? = null
        if (sharedPreferences.contains(userStringKey)) {
            val userString = sharedPreferences.getString(userStringKey, null) ?: return null
            try {
                response = Gson().fromJson(userString, SocialNetworkUserApiModel::class.java)?.toDomainModel()
            } catch (e: Exception) {
                // An unreadable stored value is treated as no user.
            }
        }
        return response
    }

    override fun fetchSocialSession(): SocialSession? {
        var response: SocialSession? = null
        if (sharedPreferences.contains(socialLoginStringKey)) {
            val userString = sharedPreferences.getString(socialLoginStringKey, null) ?: return null
            try {
                response = Gson().fromJson(userString, SocialSessionApiModel::class.java)?.toDomainModel()
            } catch (e: Exception) {
                // An unreadable stored value is treated as no session.
            }
        }
        return response
    }

    override fun fetchUserRelationship(): List<UserRelationship> {
        var response: List<UserRelationship> = emptyList()
        if (sharedPreferences.contains(relationshipsListStringKey)) {
            try {
                // The TypeToken keeps the List element type that erasure would drop. Without it
                // Gson builds plain maps, the mapping below throws, and the catch returns an empty
                // list.
                val type = object : TypeToken<List<UserRelationshipApiModel>>() {}.type
                val userString = sharedPreferences.getString(relationshipsListStringKey, null) ?: return emptyList()
                val list: List<UserRelationshipApiModel>? = Gson().fromJson(userString, type)
                if (list != null) {
                    response = list.map { it.toDomainModel() }
                }
            } catch (e: Exception) {
                // An unreadable stored value is treated as an empty list.
            }
        }
        return response
    }

    /**
     * Passing null puts a null string, which removes the key, so the next fetch returns default
     * limits. apply updates memory at once and writes to disk later, so an immediate fetch sees
     * the new value.
     */
    override fun storeSocialLimits(limits: SocialLimits?) {
        editor.putString(
            socialLimitsStringKey,
            limits?.toApiModel()?.let { Gson().toJson(it) }
        )
        editor.apply()
    }

    override fun storeSocialNetworkUser(user: SocialNetworkUser?) {
        editor.putString(
            userStringKey,
            user?.toApiModel()?.let { Gson().toJson(it) }
        )
        editor.apply()
    }

    override fun storeSocialSession(session: SocialSession?) {
        editor.putString(
            socialLoginStringKey,
            session?.toApiModel()?.let { Gson().toJson(it) }
        )
        editor.apply()
    }

    override fun storeUserRelationship(list: List<UserRelationship>?) {
        // A null list stores the defaults instead, so this key is never removed here. For example,
        // storeUserRelationship(null) writes eleven entries, each with position 0.
        val jsonString = Gson().toJson((list ?: defaultShips).map { it.toApiModel() })
        editor.putString(relationshipsListStringKey, jsonString)
        editor.apply()
    }

    /**
     * SharedPreferences holds registered listeners only weakly. This field keeps a strong
     * reference to the most recently registered limits listener, and each flow's awaitClose block
     * also keeps its own.
     */
    private var limitsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    override fun subscribeSocialLimits(): Flow<SocialLimits?> = callbackFlow {
        // Every change in the file reaches every registered listener, so each one filters on its
        // own key.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
            if (key == socialLimitsStringKey) {
                trySend(fetchSocialLimits() ?: SocialLimits())
            }
        }

        // Emits the stored value before any change happens, so a new collector starts with the
        // current state.
        trySend(fetchSocialLimits() ?: SocialLimits())
        limitsListener = listener
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)

        // Keeps the producer open until the collector cancels and then unregisters this flow's
        // listener. callbackFlow throws if the block ends without awaitClose.
        awaitClose { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    private var userListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    override fun subscribeSocialNetworkUser(): Flow<SocialNetworkUser?> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
            if (key == userStringKey) {
                // A missing or unreadable user is replaced by an empty SocialNetworkUser, so
                // collectors don't receive null despite the nullable type.
                trySend(fetchSocialNetworkUser() ?: SocialNetworkUser())
            }
        }

        trySend(fetchSocialNetworkUser() ?: SocialNetworkUser())
        userListener = listener
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)

        awaitClose { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    private var sessionListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    override fun subscribeSocialSession(): Flow<SocialSession?> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
            if (key == socialLoginStringKey) {
                // As with the user flow, a missing session becomes an empty SocialSession instead
                // of null.
                trySend(fetchSocialSession() ?: SocialSession())
            }
        }

        trySend(fetchSocialSession() ?: SocialSession())
        sessionListener = listener
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)

        awaitClose { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    private var relationshipListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    override fun subscribeUserRelationship(): Flow<List<UserRelationship>> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
            if (key == relationshipsListStringKey) {
                // fetchUserRelationship never returns null, so this flow emits an empty list when
                // nothing valid is stored.
                trySend(fetchUserRelationship())
            }
        }

        trySend(fetchUserRelationship())
        relationshipListener = listener
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)

        awaitClose { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    /**
     * The getter parses this JSON again on every access, returning a fresh list of eleven
     * relationships, each with position 0.
     */
    private val defaultShips: List<UserRelationship>
        get() = """[{"id":"single","position":0},{"id":"in-a-relationship","position":0},{"id":"engaged","position":0},{"id":"married","position":0},{"id":"its-complicated","position":0},{"id":"in-an-open-relationship","position":0},{"id":"widowed","position":0},{"id":"lives-apart","position":0},{"id":"divorced","position":0},{"id":"actively-searching","position":0},{"id":"in-love","position":0}]"""
            .let { Gson().fromJson<List<UserRelationshipApiModel>>(it, object : TypeToken<List<UserRelationshipApiModel>>() {}.type) }
            .map { it.toDomainModel() }
}
