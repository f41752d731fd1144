/*
 * Answers Flutter method calls for MainActivity, and `kind` chooses which group of method names it
 * serves: 3 for flavor and restart, 0 for privacy consent, 2 for locale formatting data, 1 for the
 * shared-image handoff, and any other value for opening the store listing. Each branch runs inside
 * `activity.run`, so bare names such as `packageManager` or `sharedFilePath` refer to the
 * activity. Unknown method names get notImplemented. Calls that end the process or the task reply
 * to Dart first, because no reply can be sent afterwards.
 */
package app.platform

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.garvorix.fitness.GarvorixApplication
import com.garvorix.fitness.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Locale

class PlatformChannelHandler(
    val activity: MainActivity,
    val kind: Int,
) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            3 -> activity.run {
                when (call.method) {
                    "getDistributionFlavor" -> result.success("china")

                    "restartApp" -> {
                        // 第一步：先回调 Dart 层
                        result.success(null)
                        // 第二步：重启应用
                        packageManager.getLaunchIntentForPackage(packageName)?.apply {
                            // This builds an intent that relaunches the package's launch activity
                            // as the root of a cleared task.
                            val restartIntent = Intent.makeRestartActivityTask(component)
                            startActivity(restartIntent)
                            // 强行终止当前进程
                            Runtime.getRuntime().exit(0)
                        }
                    }

                    else -> result.notImplemented()
                }
            }

            // Consent is stored as an integer policy version in `privacy_consent`. A value of 0 is
            // returned when nothing has been accepted yet.
            0 -> activity.run {
                when (call.method) {
                    "getAcceptedPolicyVersion" ->
                        result.success(
                            getSharedPreferences("privacy_consent", Context.MODE_PRIVATE)
                                .getInt("accepted_policy_version", 0)
                        )

                    "acceptPolicyVersion" -> {
                        val version = call.argument<Int>("policyVersion")
                        // Missing or non-positive values such as 0 or -1 are rejected, so a stored
                        // 0 can only ever mean that no consent was recorded.
                        if (version == null || version <= 0) {
                            result.error(
                                "INVALID_POLICY_VERSION",
                                "policyVersion must be a positive integer",
                                null,
                            )
                            return
                        }
                        // The notification installation ID must exist before consent is written.
                        // If creating it throws, the call errors and the version stays unchanged.
                        try {
                            (application as GarvorixApplication).ensurePushyDeviceId()
                        } catch (_: Exception) {
                            result.error(
                                "PUSHY_ID_PERSIST_FAILED",
                                "Could not create a private installation ID for notifications",
                                null,
                            )
                            return
                        }
                        // `commit` writes synchronously and returns whether it succeeded, which
                        // lets the reply report a failed write instead of assuming success.
                        val stored = getSharedPreferences("privacy_consent", Context.MODE_PRIVATE).edit()
                            .putInt("accepted_policy_version", version)
                            .commit()
                        if (stored) result.success(null)
                        else result.error(
                            "CONSENT_PERSIST_FAILED",
                            "Could not persist the privacy consent record",
                            null,
                        )
                    }

                    "declineAndExit" -> {
                        // The reply is sent before `finishAndRemoveTask` closes the activity and
                        // its task.
                        result.success(null)
                        finishAndRemoveTask()
                    }

                    else -> result.notImplemented()
                }
            }

            2 -> activity.run {

                when (call.method) {
                    "read" -> {
                        // The FORMAT locale is used because its number, date and region settings
                        // drive what is returned.
                        val locale = Locale.getDefault(Locale.Category.FORMAT)
                        val symbols = DecimalFormatSymbols.getInstance(locale)
                        // These are date skeletons; each one is later turned into the locale's
                        // best matching pattern.
                        val datePatterns = listOf("MMMd", "yMMMd", "yMMMMd", "MMMEd", "MMMMEEEEd")
                        // 获取Locale自带度量系统（BCP 47 “ms”）。运用自定义规则
                        val measurementSystem = when (locale.getUnicodeLocaleType("ms")) {
                            "uksystem" -> "uk"
                            "ussystem" -> "us"
                            "metric" -> "metric"
                            else -> null
                        }
                        // 获取Locale自带一周首日（BCP 47 “fw”）。运用自定义规则
                        val firstDayOfWeekIndex =
                            when (locale.getUnicodeLocaleType("fw")) {
                                "mon" -> 1
                                "tue" -> 2
                                "wed" -> 3
                                "thu" -> 4
                                "fri" -> 5
                                "sat" -> 6
                                "sun" -> 0
                                else -> (Calendar.getInstance(locale).firstDayOfWeek + 6) % 7
                            }
                        // `measurementSystem` is null unless the locale has an `ms` extension.
                        // `firstDayOfWeekIndex` counts from 0 = Sunday. The fallback converts
                        // Calendar's 1 = Sunday scheme, so Sunday gives (1+6)%7 = 0 and Monday
                        // gives (2+6)%7 = 1.
                        result.success(
                            mapOf(
                                "locale" to locale.toLanguageTag(),
                                "languageCode" to locale.language,
                                "countryCode" to locale.country,
                                "measurementSystem" to measurementSystem,
                                "uses24HourFormat" to android.text.format.DateFormat.is24HourFormat(
                                    activity
                                ),
                                "firstDayOfWeekIndex" to firstDayOfWeekIndex,
                                "datePatterns" to datePatterns.associateWith {
                                    // The result maps each skeleton to the pattern for this
                                    // locale, keyed by the skeleton string.
                                    android.text.format.DateFormat.getBestDateTimePattern(
                                        locale,
                                        it,
                                    )
                                },
                                "decimalSeparator" to symbols.decimalSeparator.toString(),
                                "groupingSeparator" to symbols.groupingSeparator.toString(),
                            )
                        )
                    }
                    else -> result.notImplemented()
                }
            }

            1 -> activity.run {

                // `isShareLaunch` is true when a share started the activity or when a shared file
                // path is still pending.
                when (call.method) {
                    "isShareLaunch" -> result.success(shareStarted || sharedFilePath != null)
                    "takePendingImage" -> {
                        // The path is handed over once, then cleared, so a second call returns
                        // null.
                        result.success(sharedFilePath)
                        sharedFilePath = null
                    }
                    else -> result.notImplemented()
                }
            }

            else -> activity.run {
                when (call.method) {

                    "openStoreListing" -> {
                        val marketUri = Uri.parse("market://details?id=${packageName}")
                        val marketIntent = Intent(Intent.ACTION_VIEW, marketUri)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // The installer is read through `getInstallSourceInfo` on API 30 and
                        // later, and through the deprecated call before that. Any exception yields
                        // null.
                        val installer = try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                packageManager.getInstallSourceInfo(packageName).installingPackageName
                            } else {
                                @Suppress("DEPRECATION")
                                packageManager.getInstallerPackageName(packageName)
                            }
                        } catch (_: Exception) {
                            null
                        }
                        // First an intent pinned to the installer is tried, then the unpinned one.
                        // `any` stops at the first `startActivity` that doesn't throw
                        // ActivityNotFoundException.
                        val launched = listOfNotNull(
                            installer?.let { Intent(marketIntent).setPackage(it) },
                            marketIntent,
                        ).any {
                            try {
                                startActivity(it)
                                true
                            } catch (_: ActivityNotFoundException) {
                                false
                            }
                        }
                        // The reply is false only when none of the intents could be started.
                        result.success(launched)
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }
}
