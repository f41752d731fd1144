// Stand-in for AppsFlyer's internal task.
package com.appsflyer.internal

class AFi1eSDK
