package com.model.uimodels

import com.norneDex.LangDataSource

/** A system language code in the form the language list and the backend use (in -> id, zh -> zh_CN, ...). */
fun langCodeToBackendFormat(code: String): String = LangDataSource.shared().getNewFormatForLocale(code)
