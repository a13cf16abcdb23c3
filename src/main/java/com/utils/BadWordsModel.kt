/*
 * Collects flagged words for one sequence, joins them for sending, and resets the list and both
 * flags.
 */
package com.utils

class BadWordsModel {
    var badWordsArray: MutableList<String> = arrayListOf()
    var isBadWordInSequence = false
    var isAddedForSend = false

    fun makeConcatenateForAllWords(): String {
        var concatenatedString = ""
        // Example: ["a","b"] gives "a\nb"; an empty list gives "" and still sets isAddedForSend.
        for (i in 0 until badWordsArray.size) {
            val nextWord = badWordsArray[i]
            if (i == 0) {
                concatenatedString = nextWord
            } else {
                concatenatedString += "\n$nextWord"
            }
        }
        isAddedForSend = true
        return concatenatedString
    }

    fun resetSequence() {
        badWordsArray.clear()
        isBadWordInSequence = false
        isAddedForSend = false
    }
}
