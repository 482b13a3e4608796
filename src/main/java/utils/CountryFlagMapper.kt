/*
 * Groups four helpers: flag lookup by country code, asset text reading, the installed version
 * name, and the client token. The flag lookup takes the application context itself; the other
 * helpers use the Context they are given.
 */
package utils

import android.content.Context
import com.flashap.vpn.R
import com.zenmevik.vpn.MyApplication
import java.security.MessageDigest

object CountryFlagMapper {

    /** The flag drawable `flag_<code>` (lower case), or the default flag for an unknown code. */
    fun getDrawResByCountryCode(code: String?): Int {
        val context = MyApplication.getAppContext()
        // "US" becomes flag_us. A null code looks up "flag_null", which resolves only if such a
        // drawable exists.
        val id = context.resources.getIdentifier("flag_${code?.lowercase()}", "drawable", context.packageName)
        return if (id != 0) id else R.drawable.flag_default
    }

    fun readAsset(context: Context, name: String): String =
        context.assets.open(name).bufferedReader().use { it.readText() }

    fun getAppVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** The x_client_token sent with every backend call: hex SHA-256 of "vpn-client:" + installation id. */
    fun buildClientToken(installationId: String): String =
        MessageDigest.getInstance("SHA-256").digest("vpn-client:$installationId".toByteArray())
            .joinToString("") { "%02x".format(it) }
}
