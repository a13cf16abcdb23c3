package telnolia.tv;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.firebase.messaging.FirebaseMessaging;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import telnolia.tv.buttons.UIButton;
import telnolia.tv.layouts.OnlineUsersView;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements Observer {

    private Context context;
    private UIButton btnStart, btnStop, filterCountryButton, sexButton;
    private FrameLayout btnStartDis, btnStopDis;
    private ProgressBar spinner;
    private OnlineUsersView onlineUsersView;
    private FrameLayout.LayoutParams onlineUsersViewLayoutParams, animationLinLayoutParam;
    private ImageView bgLogo;
    private IabHelper mHelper;
    private RequestQueue queue;
    private int width;
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
    private int animPos = 0;
    private String defaultRoom;



    // A position of -1 unlocks the buttons and replays the last stored position.
    private void animateButtonsToState(int pos) {
        // Any exception, such as a button still being null, is swallowed. The remaining animations
        // for that call are then skipped without notice.
        try {
            // Only btnStop is checked here. The other three buttons are assumed to be set whenever
            // btnStop is.
            if (pos == -1) if (btnStop != null) unlockButtonAnimation();
            // A -1 never overwrites animPos, so repeated replays keep using the last real
            // position, which starts at 0.
            if (pos == -1) pos = animPos;
            else {
                animPos = pos;
            }

            if (pos == 1) {
                btnStop.animateButtonToState(false, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStopDis.setVisibility(View.INVISIBLE);
                    }
                });
                btnStart.animateButtonToState(true, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStartDis.setVisibility(View.VISIBLE);
                    }
                });
            } else if (pos == 0) {
                btnStop.animateButtonToState(true, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStopDis.setVisibility(View.VISIBLE);
                    }
                });
                btnStart.animateButtonToState(false, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStartDis.setVisibility(View.INVISIBLE);
                    }
                });
            } else if (pos == 2) {
                btnStop.animateButtonToState(true, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStopDis.setVisibility(View.INVISIBLE);
                    }
                });
                btnStart.animateButtonToState(true, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStartDis.setVisibility(View.INVISIBLE);
                    }
                });
            } else if (pos == 3) {
                // Positions 3 and 4 change only the start button and leave the stop button as it
                // was.
                btnStart.animateButtonToState(false, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStartDis.setVisibility(View.INVISIBLE);
                    }
                });
            } else if (pos == 4) {
                btnStart.animateButtonToState(true, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStartDis.setVisibility(View.VISIBLE);
                    }
                });
            } else if (pos == 5) {
                btnStop.animateButtonToState(true, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStopDis.setVisibility(View.VISIBLE);
                    }
                });
                btnStart.animateButtonToState(true, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStartDis.setVisibility(View.VISIBLE);
                    }
                });
            }else {
                // Any value outside 0 to 5 only hides the stop button.
                btnStop.animateButtonToState(false, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStopDis.setVisibility(View.INVISIBLE);
                    }
                });

            }
        } catch (Exception e) {

        }
    }

    private void unlockButtonAnimation() {
       btnStop.unlockAnimation();
       btnStart.unlockAnimation();
       filterCountryButton.unlockAnimation();
       sexButton.unlockAnimation();
    }

    /**
     * Unlike the other overload, this one has no try/catch. It also has no branch for 5, so 5
     * falls to the default and only hides the stop button. The callback runs once per button
     * callback that calls it: twice for 0 and 2, and once for every other value.
     */
    private void animateButtonsToState(int pos, final UIButton.animationCallback callback) {
        logAndToast4("------------------------------------ " + pos);
        if (pos == -1) if (btnStop != null) unlockButtonAnimation();
        if (pos == -1) pos = animPos;
        else animPos = pos;

        logAndToast4("------------------------------------ d" + pos);
        if (pos == 1) {
            btnStop.animateButtonToState(false, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStopDis.setVisibility(View.INVISIBLE);
                }
            });
            btnStart.animateButtonToState(true, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStartDis.setVisibility(View.VISIBLE);
                    callback.animationEnd();
                }
            });
        } else if (pos == 0) {
            btnStop.animateButtonToState(true, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStopDis.setVisibility(View.VISIBLE);
                    callback.animationEnd();
                }
            });
            btnStart.animateButtonToState(false, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStartDis.setVisibility(View.INVISIBLE);
                    callback.animationEnd();
                }
            });
        } else if (pos == 2) {
            btnStop.animateButtonToState(true, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStopDis.setVisibility(View.INVISIBLE);
                    callback.animationEnd();
                }
            });
            btnStart.animateButtonToState(true, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStartDis.setVisibility(View.INVISIBLE);
                    callback.animationEnd();
                }
            });
        } else if (pos == 3) {
            btnStart.animateButtonToState(false, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStartDis.setVisibility(View.INVISIBLE);
                    callback.animationEnd();
                }
            });
        } else if (pos == 4) {
            btnStart.animateButtonToState(true, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStartDis.setVisibility(View.VISIBLE);
                    callback.animationEnd();
                }
            });
        } else {
            btnStop.animateButtonToState(false, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStopDis.setVisibility(View.INVISIBLE);
                    callback.animationEnd();
                }
            });
        }
    }

    /**
     * 1 shows the spinner and dims the logo to 25%. Both 0 and 2 hide the spinner and restore full
     * opacity. 4 dims the logo without the spinner. Any other value changes nothing.
     */
    private void enableLoadingAnimation(int en) {
        if (en == 1) {
            spinner.setVisibility(View.VISIBLE);
            bgLogo.setAlpha(0.25f);
        } else if (en == 0) {
            spinner.setVisibility(View.INVISIBLE);
            bgLogo.setAlpha(1f);
        } else if (en == 2) {
            bgLogo.setAlpha(1f);
            spinner.setVisibility(View.INVISIBLE);
        } else if (en == 4) {
            bgLogo.setAlpha(0.25f);
            spinner.setVisibility(View.INVISIBLE);
        }
    }

    private void unbanUserWithPurchase(final Purchase purchase){
        logAndToast4("unbanUserWithPurchase");
        // The queue is created on first use and reused for later unban requests.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        final String url = PublicHeaderDef.API_URL_UNBAN;

        StringRequest postRequest = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The purchase is consumed only after the server accepts the unban. If the request
                // fails, the purchase stays owned and can be sent again.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                logAndToast4(response);
                removeCustomPopUpViews();
                // The user rejoins defaultRoom only after the server confirms the unban.
                loginWithRoom(defaultRoom);
                FirebaseMessaging.getInstance().subscribeToTopic("payedUsers");
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        logAndToast4(error.toString());
                        enableLoadingAnimation(0);
                        setSysMessageText(context.getResources().getString(R.string.no_active_internet_connections), PublicHeaderDef.SysMess.NETERR, true);
                        onlineUsersView.updateViewWithCount(0);
                        // Measuring with 0, 0 (unspecified) gives the view's own width after the
                        // count changes, which the centring below depends on.
                        onlineUsersView.measure(0,0);
                        // This centres the counter in the animation layout. A layout width of 400
                        // and a measured width of 120 give 200 - 60 = 140.
                        onlineUsersViewLayoutParams.leftMargin =  (animationLinLayoutParam.width / 2 - onlineUsersView.getMeasuredWidth() / 2);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();

                try {
                    // The developer payload must be a JSON object with a "ban_id" string. If
                    // parsing fails, ban_id is left out, but the request is still sent with the
                    // receipt, signature and transaction id.
                    JSONObject json_object = new JSONObject(purchase.getDeveloperPayload());

                    params.put("ban_id", json_object.getString("ban_id"));


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                params.put("receipt", purchase.getOriginalJson());
                params.put("signature", purchase.getSignature());
                params.put("transaction_id", purchase.getOrderId());

                logAndToast4("params ------ " + params);
                return params;
            }
        };
        queue.add(postRequest);
    }
}
