package com.brimelio.android.surveys.compose

import android.content.Context
import com.brimelio.surveys.BrimeLioSurveysDelegate

// Test stand-in for the surveys Compose module's delegate, which SwitchFunction finds by name.
class BrimeLioSurveysComposeDelegate(val context: Context) : BrimeLioSurveysDelegate
