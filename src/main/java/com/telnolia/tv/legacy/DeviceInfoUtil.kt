/*
 * Builds device descriptions for the app: a hashed and RC4-processed build fingerprint, a JSON
 * object of build constants, and a wider JSON object of locale, security, network, screen, memory,
 * sensor, install and GL data. Several long lists (fonts, sensors, features, GL extensions) are
 * sorted, joined and reduced to SHA-1 strings, so they are compared by set rather than by order.
 * The object also caches screen-shape flags: updateSreenParametres computes them from an Activity,
 * and the getters only return the last values it or the setters stored.
 */
package com.telnolia.tv.legacy

import com.Constants
import com.chat.api.domain.utils.getTimeZoneOffset
import com.utils.ByteUtils
import com.utils.DeviceInfoGl
import com.utils.RC4

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.os.LocaleList
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager

import com.telnolia.tv.core.utils.extensions.sha1

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.NetworkInterface
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Locale

import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

import org.json.JSONObject

object DeviceInfoUtil {

    /**
     * Shape flags shared by the getters and setters; until updateSreenParametres runs, isLongPhone
     * reads true and the other three read false.
     */
    private var isTablet = false
    private var isSquare = false
    private var isSmallSquare = false
    private var isLongPhone = true

    /**
     * Thresholds for the screen flags: a diagonal below 5.5 inches sets isLongPhone, and a
     * long-to-short side ratio below 1.43 or 1.3 sets isSquare or isSmallSquare.
     */
    private const val longPhoneScreenInchesFactor = 5.5f
    private const val squareScreenRatioFactor = 1.43f
    private const val smallSquareScreenFactor = 1.3f

    /**
     * Hashes Build.FINGERPRINT with SHA-1; if either checked exception is thrown, the raw
     * fingerprint is used instead, and that value goes to RC4.encryptDataWithoutRandomSalt with
     * Constants.rc4KeyBadWords.
     */
    fun getFingerprint(): String {
        val fingerprint = try {
            ByteUtils.SHA1(Build.FINGERPRINT)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            Build.FINGERPRINT
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            Build.FINGERPRINT
        }

        return RC4.encryptDataWithoutRandomSalt(fingerprint, Constants.rc4KeyBadWords)
    }

    fun deviceInfo(): JSONObject {
        val info = JSONObject()
        val sdk = Build.VERSION.SDK_INT

        info.put("_SUPPORTED_ABIS", Build.SUPPORTED_ABIS.joinToString(", "))
        info.put("_CPU_ABI", Build.CPU_ABI.orEmpty())
        info.put("_CPU_ABI2", Build.CPU_ABI2.orEmpty())

        @SuppressLint("HardwareIds")
        val serialRaw = when {
            sdk >= Build.VERSION_CODES.O ->
                runCatching { Build.getSerial() }.getOrNull()
            else ->
                @Suppress("DEPRECATION")
                Build.SERIAL
        }


        info.put("_SDK", sdk.toString())
        info.put("_FINGERPRINT", Build.FINGERPRINT)
        info.put("_OSVERSION", System.getProperty("os.version"))
        info.put("_RELEASE", Build.VERSION.RELEASE)
        info.put("_DEVICE", Build.DEVICE)
        info.put("_MODEL", Build.MODEL)
        info.put("_PRODUCT", Build.PRODUCT)
        info.put("_BRAND", Build.BRAND)
        info.put("_DISPLAY", Build.DISPLAY)
        info.put("_ID", Build.ID)
        info.put("_HARDWARE", Build.HARDWARE)
        info.put("_MANUFACTURER", Build.MANUFACTURER)
        info.put("_SERIAL", serialRaw.orEmpty())
        info.put("_USER", Build.USER)
        info.put("_HOST", Build.HOST)

        return info
    }

    /**
     * Fields that need no context are always added. The keyboard languages, a real ANDROID_ID and
     * adb state depend on context, and the network, carrier, IP, hardware, install and GL fields
     * are added only with a non-null context.
     */
    fun deviceInfo2(context: Context?): JSONObject {
        val info = JSONObject()

        // Тайм-зона и локали
        val cal = Calendar.getInstance()
        info.put("_TZ", getTimeZoneOffset(cal))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val list = LocaleList.getDefault()
            // The primary language is the first entry of the default LocaleList; the locales field
            // joins every entry's tag with ", ".
            val primary = list[0].toLanguageTag()
            info.put("_DEVICE_LANG", primary)
            info.put("_DEVICE_LOCALES", (0 until list.size()).joinToString(", ") { idx -> list.getLanguageTagAt(idx) })
        } else {
            info.put("_DEVICE_LANG", Locale.getDefault().toLanguageTagCompat())
            info.put("_DEVICE_LOCALES", Locale.getDefault().toLanguageTagCompat())
        }

        // Клавиатуры/языки
        if (context != null) {
            val kbLangs = getEnabledKeyboardLanguages(context)
            info.put("_KEYBOARD_LANGS", kbLangs.joinToString(", "))
        }

        // Шрифты
        val fonts = listSystemFontFiles().joinToString(", ")
        info.put("_FONTS", fonts.sha1())

        @SuppressLint("HardwareIds")
        val androidId =
            context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }
        info.put("_ANDROID_ID", androidId.orEmpty())

        info.put("_BUILD_TAGS", Build.TAGS.orEmpty())

        // Reads the hidden SystemProperties.get through reflection; a missing class or method, a
        // failed call or a non-string result all give null, so only the exact value "1" counts as
        // QEMU.
        val isQemu = runCatching {
            Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java)
                .invoke(null, "ro.kernel.qemu") as? String
        }.getOrNull() == "1"
        info.put("_IS_QEMU", isQemu)

        val paths = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su")
        // True when any of the three fixed su paths exists as a file this process can execute.
        val hasSu = paths.any { File(it).canExecute() }
        info.put("_HAS_SU", hasSu)

        info.put("_SEC_PATCH", Build.VERSION.SECURITY_PATCH)

        // Runs getenforce and reads its whole output before waitFor, then destroys the process in
        // every case; any exception, including a missing binary, stores an empty string.
        val selinux = try {
            val p = Runtime.getRuntime().exec(arrayOf("getenforce"))
            try {
                p.inputStream.bufferedReader().use { it.readText() }.trim().also { p.waitFor() }
            } finally {
                p.destroy()
            }
        } catch (e: Exception) {
            ""
        }
        info.put("_SELINUX", selinux)

        // The default of 0 makes a missing setting, or a null context, read as disabled.
        val adbEnabled = context != null && Settings.Global.getInt(
            context.contentResolver,
            Settings.Global.ADB_ENABLED,
            0
        ) == 1
        info.put("_ADB_ENABLED", adbEnabled)



        // The fields from here on need the context. A null context ends the info after the locale,
        // font and settings fields.
        if (context == null) return info
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val n = cm.activeNetwork
        val caps = n?.let { cm.getNetworkCapabilities(it) }
        // Transport names keep this fixed order and are joined with a bare comma; with no active
        // network, caps is null and the field is an empty string.
        val transports = listOf(
            caps?.takeIf { it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) }?.let { "WIFI" },
            caps?.takeIf { it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) }?.let { "CELL" },
            caps?.takeIf { it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) }?.let { "ETH" },
            caps?.takeIf { it.hasTransport(NetworkCapabilities.TRANSPORT_VPN) }?.let { "VPN" },
        ).filterNotNull()
        info.put("_NET_TRANSPORTS", transports.joinToString(","))

        @Suppress("DEPRECATION")
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        info.put("_CARRIER_NAME", tm.networkOperatorName)
        info.put("_CARRIER_OPERATOR", tm.networkOperator)
        info.put("_CARRIER_SIM_COUNTRY", tm.simCountryIso)

        // Локальные IP
        val ips = java.util.ArrayList<String>()
        // Collects each non-loopback address of every interface as "name:address"; the plain
        // string sort makes the result independent of interface enumeration order.
        for (intf in java.util.Collections.list(NetworkInterface.getNetworkInterfaces())) {
            val addrs = java.util.Collections
                .list(intf.inetAddresses)
                .filter { !it.isLoopbackAddress }
                .map { "${intf.name}:${it.hostAddress}" }
            ips.addAll(addrs)
        }
        info.put("_LOCAL_IPS", ips.sorted().joinToString(", "))

        // Экран/железо
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // These pixel sizes come from the app's resources, while the refresh rate comes from the
        // default display's current mode.
        val dm = context.resources.displayMetrics
        info.put("_SCREEN_PX", "${dm.widthPixels}x${dm.heightPixels}")
        info.put("_SCREEN_DENSITY_DPI", dm.densityDpi)
        info.put("_SCREEN_REFRESH_HZ", wm.defaultDisplay.mode.refreshRate)

        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        // Integer division truncates to whole megabytes: 3,900,000,000 bytes gives 3719.
        info.put("_RAM_TOTAL_MB", mi.totalMem / (1024 * 1024))

        // Total size of the filesystem holding the data directory, also truncated to whole
        // megabytes.
        val data = statFor(Environment.getDataDirectory())
        info.put("_STORAGE_TOTAL_MB", data.totalBytes / (1024 * 1024))

        // uptimeMillis stops during deep sleep and elapsedRealtime does not, so the two seconds
        // counts differ by the time spent asleep.
        info.put("_UPTIME_SEC", SystemClock.uptimeMillis() / 1000)
        info.put("_ELAPSED_REALTIME_SEC", SystemClock.elapsedRealtime() / 1000)

        val sm = context.getSystemService(Context.SENSOR_SERVICE) as android.hardware.SensorManager
        // Sensor names are deduplicated and sorted case-insensitively before joining and hashing.
        val sensors = sm.getSensorList(android.hardware.Sensor.TYPE_ALL).map { it.name }
            .distinct()
            .sortedWith(String.CASE_INSENSITIVE_ORDER)
            .joinToString(",")
            .sha1()
        info.put("_SENSORS", sensors)

        // Feature entries with a null name are dropped; the remaining names are deduplicated and
        // sorted case-sensitively before hashing.
        val features = context.packageManager.systemAvailableFeatures.mapNotNull { it.name }
        info.put("_FEATURES", features.distinct().sorted().joinToString(", ").sha1())

        val pi = context.packageManager.getPackageInfo(context.packageName, 0)
        // Both times are epoch milliseconds from PackageInfo.
        info.put("_FIRST_INSTALL", pi.firstInstallTime)
        info.put("_LAST_UPDATE", pi.lastUpdateTime)

        // A null installer, as with a sideloaded install, is stored as an empty string.
        val installer = context.packageManager.getInstallerPackageName(context.packageName).orEmpty()
        info.put("_INSTALLER", installer)

        // GL fields are copied only when DeviceInfoGl already holds a cached patch; optString
        // turns absent keys into empty strings, and only the extension list is hashed.
        val cache = DeviceInfoGl.getCachedGlPatch()
        if (cache != null) {
            info.put("_GL_API", cache.optString("_GL_API"))
            info.put("_GL_VENDOR", cache.optString("_GL_VENDOR"))
            info.put("_GL_RENDERER", cache.optString("_GL_RENDERER"))
            info.put("_GL_VERSION", cache.optString("_GL_VERSION"))
            info.put("_GL_GLSL", cache.optString("_GL_GLSL"))
            info.put("_GL_EXTENSIONS", cache.optString("_GL_EXTENSIONS").sha1())
        }

        return info
    }

    /**
     * Fills displayMetrics with the real size of the default display, which can include system
     * bars.
     */
    private fun measure(activity: Activity, displayMetrics: DisplayMetrics) {
        val wm = activity.windowManager
        @Suppress("DEPRECATION")
        wm.defaultDisplay.getRealMetrics(displayMetrics)
    }

    /**
     * From R on, width and height come from the current window bounds, but densityDpi always comes
     * from the real display metrics filled by measure. Example: 1080x2400 at 420 dpi gives 2.571
     * by 5.714 inches and a 6.27 inch diagonal, so isLongPhone is false; the ratio 2.22 leaves
     * both square flags false.
     */
    @JvmStatic
    fun updateSreenParametres(activity: Activity) {
        val displayMetrics = DisplayMetrics()

        measure(activity, displayMetrics)

        val width: Float
        val height: Float

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val wm = activity.windowManager
            val metrics = wm.currentWindowMetrics
            val bounds = metrics.bounds
            width = max(bounds.width(), bounds.height()).toFloat()
            height = min(bounds.width(), bounds.height()).toFloat()
        } else {
            @Suppress("DEPRECATION")
            width = max(displayMetrics.heightPixels, displayMetrics.widthPixels).toFloat()
            @Suppress("DEPRECATION")
            height = min(displayMetrics.heightPixels, displayMetrics.widthPixels).toFloat()
        }

        val screenWidthInInches = height / displayMetrics.densityDpi.toDouble()
        val screenHeightInInches = width / displayMetrics.densityDpi.toDouble()

        // Ratio example: 1536x2048 gives 1.333, which is below 1.43 but not below 1.3, so isSquare
        // is true and isSmallSquare false.
        val screenRatio = max(screenWidthInInches, screenHeightInInches) / min(screenWidthInInches, screenHeightInInches)
        val screenInInches = sqrt(screenWidthInInches.pow(2.0) + screenHeightInInches.pow(2.0))

        isLongPhone = screenInInches < longPhoneScreenInchesFactor
        isTablet = isTablet(activity.baseContext)
        isSquare = screenRatio < squareScreenRatioFactor
        isSmallSquare = screenRatio < smallSquareScreenFactor
    }

    private fun isTablet(context: Context): Boolean {
        // The infix and binds tighter than >=, so the masked size class is compared: LARGE and
        // XLARGE layouts count as tablet.
        return context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun isLongPhone(): Boolean {
        return isLongPhone
    }

    fun isSquare(): Boolean {
        return isSquare
    }

    fun isSmallSquare(): Boolean {
        return isSmallSquare
    }

    fun isTablet(): Boolean {
        return isTablet
    }

    /**
     * The setters overwrite the computed flags directly; the next updateSreenParametres call
     * replaces them again.
     */
    fun setLongPhone(isLongPhone: Boolean) {
        this.isLongPhone = isLongPhone
    }

    fun setSquare(isSquare: Boolean) {
        this.isSquare = isSquare
    }

    fun setSmallSquare(isSmallSquare: Boolean) {
        this.isSmallSquare = isSmallSquare
    }

    fun setTablet(isTablet: Boolean) {
        this.isTablet = isTablet
    }

    private fun LocaleList.getLanguageTagAt(i: Int): String = this[i].toLanguageTag()

    private fun statFor(dir: File): StatFs = StatFs(dir.absolutePath)

    // Методы для сбора данных о клавиатуре и шрифтах
    @Suppress("DEPRECATION")
    private fun getEnabledKeyboardLanguages(context: Context): List<String> {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
            ?: return emptyList()

        val langs = linkedSetOf<String>()
        for (im in imm.enabledInputMethodList) {
            // An input method with no subtype list is skipped.
            val subtypes = imm.getEnabledInputMethodSubtypeList(im, /* allowsImplicitlyEnabledSubtypes = */ true)
                ?: continue

            for (st in subtypes) {
                if (st.mode != "keyboard") continue

                val lang: String =
                    if (Build.VERSION.SDK_INT >= 24) {
                        st.languageTag?.takeIf { it.isNotBlank() } ?: st.locale
                    } else {
                        st.locale
                    }

                if (!lang.isBlank()) langs.add(lang)
            }
        }
        return langs.toList()
    }

    /**
     * Missing roots are skipped, and only regular files ending in .ttf, .otf or .ttc, matched
     * case-insensitively, are kept. Names are stored without their directory, so one name found
     * under two roots counts once.
     */
    private fun listSystemFontFiles(): List<String> {
        val roots = listOf("/system/fonts", "/system/font", "/product/fonts", "/vendor/fonts")
        val result = linkedSetOf<String>()
        for (r in roots) {
            val dir = File(r)
            if (!dir.exists() || !dir.isDirectory) continue
            dir.listFiles()?.forEach { f ->
                if (f.isFile && (f.name.endsWith(".ttf", true) || f.name.endsWith(".otf", true) || f.name.endsWith(".ttc", true))) {
                    result.add(f.name)
                }
            }
        }
        return result.sorted()
    }
}

/**
 * Before API 21 the tag is built by hand as language-country, so English in the United States
 * gives "en-US" and a locale with no country ends in a hyphen.
 */
fun Locale.toLanguageTagCompat(): String =
    if (Build.VERSION.SDK_INT >= 21) {
        this.toLanguageTag()
    } else {
        @Suppress("DEPRECATION")
        "${language}-${country}"
    }
