/*
 * Shows a full-screen notice that the user is blocked, with an optional age-approval button, and
 * closes itself when the user is done. onCreate switches to edge-to-edge drawing, makes the
 * content view give way to the keyboard, then composes BlockUserScreen. BlockUserScreen reads its
 * state from a BlockUserModel, finishes the activity on any one-time event or back press, and
 * starts AgeConsentActivity for a result. That result goes back to the model through
 * onActivityResult, and the model's isLoading flag swaps the button for a spinner.
 */
package com.talladex.shared.features.blockuser

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import blockuser.BlockUserViewModel
import blockuser.ScreenStyle
import com.talladex.shared.R
import com.talladex.shared.features.blockuser.yoti.YotiActivity as AgeConsentActivity
import components.LoadingIndicator
import dagger.hilt.android.AndroidEntryPoint
import dimens.LocalScreenInsets
import javax.inject.Inject
import model.BlockUserModel
import modifiers.screenBackground
import theme.AppFontFamily
import theme.TextColor

@AndroidEntryPoint(ComponentActivity::class)
class BlockUserActivity : Hilt_BlockUserActivity() {

    @Inject
    lateinit var screenStyle: ScreenStyle

    @Composable
    fun BlockUserScreen(viewModel: BlockUserModel = hiltViewModel<BlockUserViewModel>()) {
        // Collection pauses while the lifecycle is below STARTED, and each read of state.value
        // below re-runs this composable when the state changes.
        val state = (viewModel.state).collectAsStateWithLifecycle()

        // One-time events are collected only while the screen is at least STARTED
        val oneTimeEvent = viewModel.oneTimeEvent
        // The event payload is ignored: every event, whatever its value, ends the activity.
        val onEvent: suspend (Any?) -> Unit = { _ -> finish() }
        val lifecycleOwner = LocalLifecycleOwner.current
        val minActiveState = Lifecycle.State.STARTED
        // A Unit key launches this effect once when the screen enters composition, and
        // recomposition does not restart it. repeatOnLifecycle cancels the collect on stop and
        // starts it again on the next start.
        LaunchedEffect(Unit) {
            lifecycleOwner.repeatOnLifecycle(minActiveState) {
                oneTimeEvent.collect { event -> onEvent(event) }
            }
        }

        val context = LocalContext.current
        // The launcher is registered during composition and survives recomposition. Every result,
        // including a cancelled one, is handed to the model unchanged.
        val activityResultLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.onActivityResult(it)
        }

        // Back closes the screen directly and does not go through the view model.
        BackHandler {
            finish()
        }
        Box(
            modifier = Modifier
                .screenBackground()
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The background is drawn first so that every later child of the Box sits on top of
            // it. Crop fills the screen and may cut off the image edges.
            Image(
                painter = painterResource(id = R.drawable.flag_high),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            val backButtonPainter = painterResource(id = R.drawable.ic_back_button)
            // The button sits 8dp below the top safe-area inset. For example, a 24dp status bar
            // puts it 32dp from the top edge.
            val backButtonTop = 8.dp + LocalScreenInsets.current.safeArea.top
            // This image is drawn at half opacity and has no click handler, so only the system
            // back action leaves the screen.
            Image(
                painter = backButtonPainter,
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 14.dp + LocalScreenInsets.current.safeArea.start, top = backButtonTop)
                    .align(Alignment.TopStart)
                    .size(44.dp)
                    .alpha(0.5f)
            )
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_ban),
                    contentDescription = null,
                    modifier = Modifier
                        .size(size = 48.dp),
                )
                // The app name replaces the {{AppName}} placeholder in the message. If the string
                // lacks the placeholder, replace leaves the text unchanged.
                val appName = stringResource(id = R.string.app_name)
                Text(
                    text = stringResource(id = R.string.blocked_message)
                        .replace(
                            oldValue = "{{AppName}}",
                            newValue = appName
                        ),
                    modifier = Modifier.padding(top = 8.dp, bottom = 32.dp),
                    style = TextStyle(
                        color = TextColor,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = AppFontFamily,
                        textAlign = TextAlign.Center
                    )
                )
                Text(
                    text = stringResource(if (state.value.blockInfo.isUserBlockedReason2) {
                        R.string.text_update_app_to_access_more
                    } else {
                        R.string.text_blocked_info
                    }),
                    style = TextStyle(
                        fontFamily = AppFontFamily,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        color = TextColor,
                        fontWeight = FontWeight.Normal,
                    ),
                )

                // The approval button and its spinner appear only when the block can be lifted by
                // age approval.
                if (state.value.blockInfo.isRequireAgeApproval) {
                    Box {

                        // While loading, the button is disabled and made invisible with alpha 0
                        // rather than removed. It therefore keeps its space in the Box, and the
                        // spinner can be centred over the same spot.
                        TextButton(
                            onClick = {
                                activityResultLauncher.launch(
                                    Intent(context, AgeConsentActivity::class.java)
                                )
                            },
                            modifier = Modifier
                                .padding(top = 24.dp)
                                .alpha(if (state.value.isLoading) 0f else 1f),
                            enabled = !state.value.isLoading,
                            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
                        ) {
                            Text(
                                text = stringResource(id = R.string.age_consent_approve_button),
                                style = TextStyle(
                                    fontFamily = AppFontFamily,
                                    fontSize = 14.sp,
                                    textAlign = TextAlign.Center,
                                    color = TextColor,
                                    fontWeight = FontWeight.Normal,
                                )
                            )
                        }

                        // The spinner is centred in the same Box as the hidden button, so the
                        // layout does not jump when loading starts or stops.
                        if (state.value.isLoading) {
                            LoadingIndicator(
                                Color.White,
                                Modifier
                                    .size(30.dp)
                                    .align(Alignment.Center)
                            )
                        }
                    }
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // super runs first so that injection and the activity's lifecycle setup happen before the
        // window is configured.
        super.onCreate(savedInstanceState)
        // Transparent scrim for both system bars
        val style = SystemBarStyle.dark(0)
        enableEdgeToEdge(statusBarStyle = style, navigationBarStyle = style)
        // The content view's bottom margin follows the keyboard height, so the screen shrinks
        // above the keyboard instead of being covered. The insets are returned unconsumed so child
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<ViewGroup>(android.R.id.content)!!) { view, insets ->
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = imeInsets.bottom
            }
            insets
        }
        // The content is set after the insets listener, so the first layout already uses the
        // margin rule.
        setContent {
            BlockUserScreen()
        }
    }
}
