package com.model.uimodels

import android.graphics.Bitmap

/** A partner one may report: who it was and the frame of them kept for the report. */
class ReportedUserModel(val userId: Long, val bitmap: Bitmap?)
