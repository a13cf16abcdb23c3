/*
 * Flags chat messages as explicit by matching them against regular expressions given to
 * setupExplicitWordRegulars; until that runs, every check returns false. isExplicitText keeps the
 * last three messages in currentBadWordsModel. Once a match opens a sequence, it records their
 * concatenation in a per-user list. getCurrentUserExplicitWords trims that list to six entries,
 * and clear discards it.
 */
package com.utils

import java.util.regex.Matcher
import java.util.regex.Pattern

object ExplicitWordsDataSource {
    private var explicitWordRegulars: Array<String> = emptyArray()
    var currentBadWordsModel: BadWordsModel = BadWordsModel()
    private var badWordsByUserList = arrayListOf<String>()

    /**
     * Compiles each pattern anew on every call and stops at the first one found anywhere in the
     * text; an empty pattern list yields false.
     */
    private fun handleMessage(messageText: String): Boolean {
        var isExplicit = false
        for (regular in explicitWordRegulars) {
            val pattern: Pattern = Pattern.compile(regular)
            val matcher: Matcher = pattern.matcher(messageText)
            if (matcher.find()) {
                isExplicit = true
                break
            }
        }
        return isExplicit
    }

    // Blank check that trims every character up to and including the space character.
    private fun String.isEmpty(): Boolean {
        return this.trim { it <= ' ' }.length == 0
    }

    /**
     * Overwrites the newest entry, so a growing sequence updates one record rather than adding
     * several; on an empty list it appends.
     */
    private fun replaceLast(explicitText: String) {
        if (badWordsByUserList.size == 0) {
            badWordsByUserList.add(explicitText)
        } else {
            badWordsByUserList[badWordsByUserList.size.minus(1)] = explicitText
        }
    }

    fun clear() {
        if(currentBadWordsModel.isBadWordInSequence)
            currentBadWordsModel.resetSequence()
        badWordsByUserList = arrayListOf()
    }

    fun getCurrentUserExplicitWords() : ArrayList<String> {
        val arrayToReturn = arrayListOf<String>()
        if(badWordsByUserList.size > 6) {
            // Trims the stored list itself, not only the result: with 8 entries the first two are
            // dropped and indices 2..7 remain.
            badWordsByUserList = ArrayList(badWordsByUserList.subList(badWordsByUserList.size - 6, badWordsByUserList.size))
        }
        for(explicitText in 0..<badWordsByUserList.size) {
            arrayToReturn.add(badWordsByUserList[explicitText])
        }
        return arrayToReturn
    }
    fun isExplicitText(messageText: String): Boolean {
        if (explicitWordRegulars.isEmpty())
            return false
        if (messageText.isEmpty()) return false

        currentBadWordsModel.badWordsArray.add(messageText)
        val isBadWord = handleMessage(messageText)
        if(isBadWord) {
            currentBadWordsModel.isBadWordInSequence = isBadWord
        }
        // The message is added before this check, so a fourth message evicts the oldest and the
        // window stays at three.
        if (currentBadWordsModel.badWordsArray.size > 3) {
            currentBadWordsModel.badWordsArray.removeAt(0)
        }
        if(currentBadWordsModel.isBadWordInSequence) {
            if(!currentBadWordsModel.isAddedForSend)
                badWordsByUserList.add(currentBadWordsModel.makeConcatenateForAllWords())
            else
                replaceLast(currentBadWordsModel.makeConcatenateForAllWords())
            // A full three-message window ends the current sequence.
            if(currentBadWordsModel.badWordsArray.size == 3) {
                currentBadWordsModel.resetSequence()
            }

        }
        // Reports only whether this message matched, even when it was recorded as part of an open
        // sequence.
        return isBadWord

    }

    fun setupExplicitWordRegulars(regulars: Array<String>) {
        // Keeps the caller's array itself, so later changes to it alter matching.
        explicitWordRegulars = regulars
    }
}
