/*
 * Probes the device's OpenGL ES driver once in the background and keeps the vendor, renderer,
 * version, GLSL and extension strings as a JSONObject. startGlProbe launches a coroutine that runs
 * the EGL query in an async child and waits at most timeoutMs for it. On success the result goes
 * into the atomic cache and onReady is called. The query builds an offscreen 1x1 pbuffer context,
 * trying GLES3 before GLES2, and tears it all down in finally. clearCache empties the cache and
 * cancels the job, so a later start probes again.
 */
package com.utils

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.GLES20
import android.opengl.GLES30

import com.utils.log.LogUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

import java.util.concurrent.atomic.AtomicReference

import org.json.JSONObject

object DeviceInfoGl {

    /**
     * Null until a probe succeeds; it also stays null after a timeout, a failed query or
     * clearCache.
     */
    private val cached = AtomicReference<JSONObject?>(null)

    @Volatile
    private var job: Job? = null

    // ===================== Public APIs =====================

    fun getCachedGlPatch(): JSONObject? = cached.get()

    fun startGlProbe(
        scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
        timeoutMs: Long = 250,
        onReady: ((JSONObject) -> Unit)? = null
    ) {
        LogUtils.d(LogUtils.LogTag.EUDGL, "start cached=$cached, job=${job?.isActive}")
        // Returns early when a result is already cached or a probe is still running.
        if (cached.get() != null || job?.isActive == true) return

        job = scope.launch {
            val probe = async { queryGlPatchOrNull() }
            // On timeout patch is null and nothing is cached. The timeout does not cancel the
            // async child, so the job stays active until the query returns, and that late result
            // is discarded.
            val patch = withTimeoutOrNull(timeoutMs) {
                probe.await()
            }
            LogUtils.d(LogUtils.LogTag.EUDGL, "maybe patch: $patch")
            if (patch != null) {
                cached.set(patch)
                onReady?.invoke(patch)
            }
        }
    }

    fun clearCache() {
        cached.set(null)
        job?.cancel()
        job = null
    }

    // ===================== Internal =====================

    @Suppress("SwallowedException")
    private fun queryGlPatchOrNull(): JSONObject? = runCatching {
        var display = EGL14.EGL_NO_DISPLAY
        var context = EGL14.EGL_NO_CONTEXT
        var surface = EGL14.EGL_NO_SURFACE
        var config: EGLConfig? = null

        return try {
            // 1) EGL display + init
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            // EGL writes the major version to index 0 and the minor version to index 1.
            val v = IntArray(2)
            if (display == EGL14.EGL_NO_DISPLAY ||
                !EGL14.eglInitialize(display, v, 0, v, 1)
            ) return null

            // 2) Try GLES3 → fallback GLES2
            var apiLevel = 3
            // return@run ends the block on GLES3 success; return null leaves queryGlPatchOrNull,
            // and the finally cleanup still runs. apiLevel becomes 2 only on the fallback path.
            run {
                val (c, ctx) = createContext(display, 3)
                context = ctx
                // Keeps the earlier config when no config matched. createContext yields a context
                // only together with a config, so config is non-null once a context exists.
                config = c ?: config
                if (context != EGL14.EGL_NO_CONTEXT) return@run // success

                val (c2, ctx2) = createContext(display, 2)
                context = ctx2
                config = c2 ?: config
                apiLevel = 2
                if (context == EGL14.EGL_NO_CONTEXT) return null
            }

            // 3) Pbuffer surface + make current
            surface = EGL14.eglCreatePbufferSurface(
                display,
                config!!,
                intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE),
                0
            )
            if (surface == EGL14.EGL_NO_SURFACE) return null
            // The glGetString calls below need a context current on this thread.
            if (!EGL14.eglMakeCurrent(display, surface, surface, context)) return null

            // 4) Query
            val vendor = GLES20.glGetString(GLES20.GL_VENDOR).orEmpty()
            val renderer = GLES20.glGetString(GLES20.GL_RENDERER).orEmpty()
            val version = GLES20.glGetString(GLES20.GL_VERSION).orEmpty()
            val glsl = GLES20.glGetString(GLES20.GL_SHADING_LANGUAGE_VERSION).orEmpty()

            // GLES3 lists extensions by index, and mapNotNull drops null entries. GLES2 returns
            // one space-separated string, so both branches give the same format.
            val extensions = if (apiLevel >= 3) {
                val n = IntArray(1)
                GLES20.glGetIntegerv(GLES30.GL_NUM_EXTENSIONS, n, 0)
                (0 until n[0]).mapNotNull { i ->
                    GLES30.glGetStringi(GLES20.GL_EXTENSIONS, i)
                }.joinToString(" ")
            } else {
                GLES20.glGetString(GLES20.GL_EXTENSIONS).orEmpty()
            }

            // _GL_PENDING is false here, which marks a finished probe.
            JSONObject().apply {
                put("_GL_API", "GLES$apiLevel")
                put("_GL_VENDOR", vendor)
                put("_GL_RENDERER", renderer)
                put("_GL_VERSION", version)
                put("_GL_GLSL", glsl)
                put("_GL_EXTENSIONS", extensions)
                put("_GL_PENDING", false)
            }
        } finally {
            // 5) Cleanup
            runCatching { EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT) }
            // Each step has its own runCatching so one failure does not skip the rest. The order
            // is unbind, surface, context, then display.
            runCatching { if (surface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(display, surface) }
            runCatching { if (context != EGL14.EGL_NO_CONTEXT) EGL14.eglDestroyContext(display, context) }
            runCatching { if (display != EGL14.EGL_NO_DISPLAY) EGL14.eglTerminate(display) }
        }
    }.getOrNull()

    /**
     * Asks for one RGBA 8888 config that supports the given renderable bit. Returns null when the
     * call fails or nothing matches.
     */
    private fun chooseConfig(display: EGLDisplay, renderable: Int): EGLConfig? {
        val configAttrs = intArrayOf(
            EGL14.EGL_RENDERABLE_TYPE, renderable,
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig?>(1)
        val num = IntArray(1)
        val ok = EGL14.eglChooseConfig(display, configAttrs, 0, configs, 0, 1, num, 0)
        return if (!ok || num[0] == 0) null else configs[0]
    }

    /**
     * Returns EGL_NO_CONTEXT with a null config when no config matches. When context creation
     * itself fails, it returns EGL_NO_CONTEXT with the chosen config.
     */
    private fun createContext(
        display: EGLDisplay,
        version: Int
    ): Pair<EGLConfig?, EGLContext> {
        val renderable = if (version >= 3) EGLExt.EGL_OPENGL_ES3_BIT_KHR else EGL14.EGL_OPENGL_ES2_BIT
        val cfg = chooseConfig(display, renderable) ?: return Pair(
            null,
            EGL14.EGL_NO_CONTEXT
        )
        val ctxAttrs = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, version, EGL14.EGL_NONE)
        val ctx = EGL14.eglCreateContext(display, cfg, EGL14.EGL_NO_CONTEXT, ctxAttrs, 0)
        return Pair(cfg, ctx)
    }
}
