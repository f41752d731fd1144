// Stand-in for the BrimeLio SDK's surveys UI delegate.
package com.brimelio.surveys

interface BrimeLioSurveysDelegate
