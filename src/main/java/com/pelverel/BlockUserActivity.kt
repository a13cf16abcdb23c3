/*
 * Shows a full-screen prompt about blocking a user, built with Compose, and closes itself when the
 * view model signals. onCreate turns on edge-to-edge drawing and sets BlockUserScreen as content,
 * which reads BlockUserState from a BaseViewModel and redraws on each state change. The block
 * button starts another BlockUserActivity for a result, and that result goes back into the view
 * model through onResult. Any emission on the view model's flow, a back press, or nothing else
 * ends the screen by calling finish.
 */
package com.pelverel

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.compose.rememberLauncherForActivityResult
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
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.ComponentActivity
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.hilt.navigation.compose.hiltViewModel
import base.BaseViewModel
import blockuser.BlockUserState
import blockuser.BlockUserViewModel
import com.utils.enableAppEdgeToEdge
import com.utils.observeWithLifecycle
import components.LoadingIndicator
import dagger.hilt.android.AndroidEntryPoint
import theme.AppFontFamily
import theme.PrimaryTextColor

/**
 * The Hilt entry point lets hiltViewModel inside BlockUserScreen obtain a BlockUserViewModel for
 * this activity.
 */
@AndroidEntryPoint
class BlockUserActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge is enabled before setContent, so the composed Box fills the area behind the
        // system bars.
        enableAppEdgeToEdge()
        setContent {
            BlockUserScreen()
        }
    }

    /**
     * The view model parameter is typed as BaseViewModel<BlockUserState>, so any implementation
     * with that state type can be passed in. The default Hilt-provided BlockUserViewModel is used
     * when no argument is given.
     */
    @Composable
    fun BlockUserScreen(viewModel: BaseViewModel<BlockUserState> = hiltViewModel<BlockUserViewModel>()) {
        // The state is collected with lifecycle awareness, so collection pauses while the activity
        // is below the started state. Each new BlockUserState recomposes the texts and the button
        // below.
        val state by viewModel.state.collectAsStateWithLifecycle()

        // The emitted value is ignored. Every event delivered on flow closes the activity,
        // whatever its content.
        viewModel.flow.observeWithLifecycle {
            finish()
        }

        val context = LocalContext.current

        // The launcher is remembered across recompositions, so the result callback stays
        // registered. The ActivityResult of the started activity is handed unchanged to the view
        // model.
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.onResult(it)
        }
        // A back press is intercepted here and finishes the activity directly, without involving
        // the view model.
        BackHandler { this.finish() }

        Box(Modifier.fillMaxSize()) {

            // background image
            Image(
                painter = painterResource(id = R.drawable.default_avatar),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // cancel icon
            Image(
                painter = painterResource(id = R.drawable.ic_bold_cancel),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 14.dp, top = 8.dp)
                    .align(Alignment.TopStart)
                    .size(44.dp)
                    .alpha(0.5f)
            )

            // The column is centred in the Box over the background, and its children stack from
            // the top of the column.
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                //top icon
                Image(
                    painter = painterResource(R.drawable.role_incognito),
                    contentDescription = null,
                    modifier = Modifier.size(48.dp)
                )

                // The "{{AppName}}" placeholder in the string resource is replaced at each
                // composition with the app_name string. If the placeholder is absent, the text is
                // shown unchanged.
                Text(
                    text = stringResource(R.string.m_faces_you_block_user_you_wont_be_able_to_see_profile_of_text)
                        .replace("{{AppName}}", stringResource(R.string.app_name)),
                    modifier = Modifier.padding(
                        start = 0.dp,
                        top = 8.dp,
                        end = 0.dp,
                        bottom = 32.dp
                    ),
                    style = TextStyle(
                        color = PrimaryTextColor,
                        fontWeight = FontWeight.W700,
                        fontSize = 24.sp,
                        fontFamily = AppFontFamily,
                        textAlign = TextAlign.Center
                    )
                )

                // The message follows state.user.isBlocked. A blocked user gets the "change
                // anytime" text, and anyone else gets the "make sure" warning.
                Text(
                    text = stringResource(if (state.user.isBlocked) R.string.m_faces_you_can_change_anytime else R.string.m_faces_make_sure_you_really_what_to_block_full_stop),
                    style = TextStyle(
                        color = PrimaryTextColor,
                        fontWeight = FontWeight.W400,
                        fontSize = 14.sp,
                        fontFamily = AppFontFamily,
                        textAlign = TextAlign.Center
                    )
                )

                // Neither the button nor the loading indicator is composed unless
                // state.user.showButton is true.
                if (state.user.showButton) {
                    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
                        // This starts a new BlockUserActivity that carries all of this activity's
                        // intent extras. The launcher above routes its result into onResult.
                        TextButton(
                            onClick = {
                                launcher.launch(Intent(context, BlockUserActivity::class.java).putExtras(intent))
                            },
                            modifier = Modifier
                                .padding(top = 24.dp)
                                .alpha(if (state.isLoading) 0f else 1f),
                            enabled = !state.isLoading,
                            contentPadding = PaddingValues(
                                horizontal = 12.dp,
                                vertical = 8.dp
                            ),
                        ) {
                            Text(
                                text = stringResource(R.string.m_faces_block),
                                style = TextStyle(
                                    color = Color.White,
                                    fontWeight = FontWeight.W700,
                                    fontSize = 16.sp,
                                    textAlign = TextAlign.Center
                                )
                            )
                        }

                        // The indicator is centred in the same Box as the invisible button, so it
                        // appears where the button label was.
                        if (state.isLoading) {
                            LoadingIndicator(
                                color = Color.White,
                                modifier = Modifier
                                    .size(30.dp)
                                    .align(Alignment.Center)
                            )
                        }
                    }

                }
            }
        }


    }
}
