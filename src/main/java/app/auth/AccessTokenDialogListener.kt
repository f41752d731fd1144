/*
 * Dialog click listener that, on any button press, passes the stored user id, permissions, token
 * and dates to AuthManager.completeLogin; the `which` argument is ignored.
 */
package app.auth

import android.content.DialogInterface
import java.util.Date

class AccessTokenDialogListener(
    val owner: AuthManager,
    val userId: String,
    val permissions: PermissionList,
    val accessToken: String,
    val expiresAt: Date?,
    val lastRefreshedAt: Date?,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        owner.completeLogin(
            userId,
            permissions,
            accessToken,
            expiresAt,
            lastRefreshedAt,
        )
    }
}
