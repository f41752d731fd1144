/*
 * Checks two auth pieces. A session token written to a Parcel and read back through its CREATOR
 * must keep all five fields, and the access-token dialog listener must complete login whichever
 * button is pressed.
 */
package app.auth

import android.content.DialogInterface
import android.os.Parcel
import java.util.Date
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @Test
    fun sessionTokenReadsBackFromParcel() {
        val token = SessionToken().apply { this.token = "t"; applicationId = "app"; userName = "u"; expirationTime = 5; lastRefreshTime = 6 }
        val parcel = Parcel.obtain()
        token.writeToParcel(parcel, 0)
        // The position must be rewound to 0 after writing, or createFromParcel would start reading
        // at the end of the written data.
        parcel.setDataPosition(0)
        val back = SessionToken.CREATOR.createFromParcel(parcel)
        assertEquals(listOf("t", "app", "u", 5L, 6L), listOf(back.token, back.applicationId, back.userName, back.expirationTime, back.lastRefreshTime))
    }

    @Test
    fun anyButtonCompletesLogin() {
        val auth = AuthManager()
        val permissions = PermissionList(listOf("email"))
        val dialog = object : DialogInterface {
            override fun cancel() = Unit
            override fun dismiss() = Unit
        }
        // Even the negative button sets the session; Date(10) and Date(3) come back as an
        // expiration time of 10 ms and a refresh time of 3 ms.
        AccessTokenDialogListener(auth, "u1", permissions, "tok", Date(10), Date(3)).onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
        val s = auth.session!!
        assertEquals(listOf("tok", "u1", 10L, 3L), listOf(s.token, s.userName, s.expirationTime, s.lastRefreshTime))
        assertSame(permissions, auth.permissions)
    }
}
