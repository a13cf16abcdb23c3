package telnolia.tv;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.neovisionaries.ws.client.WebSocket;
import java.util.ArrayList;
import java.util.Observer;

import telnolia.tv.adapters.ChatListAdapter;
import telnolia.tv.buttons.UIButton;
import telnolia.tv.infos.ChatMessageInfo;
import telnolia.tv.infos.CountryInfo;
import telnolia.tv.infos.FilterCountriesAndRemoteConfig;
import telnolia.tv.infos.SexInfo;
import telnolia.tv.infos.UserInfo;
import telnolia.tv.managers.PermissionManager;
import telnolia.tv.services.TranslationService;
import telnolia.tv.utils.BadTextUtils;
import telnolia.tv.utils.FileUtils;
import telnolia.tv.utils.JsonUtils;
import telnolia.tv.utils.RC4;
import telnolia.tv.utils.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity  implements Observer
{
    private Context context;
    private static ArrayList<String> files = new ArrayList<>();
    public static String rc4Key = "RC4_KEY_PLACEHOLDER";
    public static String ut8 = "UTF-8";

    private ArrayList<SexInfo>  sexInfos;

    private boolean camDen = true;
    private boolean micDen = true;
    private boolean exStDen = true;
    private boolean rfsDen = true;

    private boolean isAskAgainAll = true;
    private int pairId;

    private ChatListAdapter listAdapter;
    private CountryInfo connectedUserCountry;
    private CountryInfo defaultSelectedCountry;
    private ArrayList<ChatMessageInfo> chatMessages;
    private FrameLayout.LayoutParams linLayoutParamBackgroundPopUp;
    private UIButton btnStart, filterCountryButton, sexButton;

    private boolean permissionsChecked = false;
    private boolean isStorageDenied;

    private EditText inputField, inputField2;
    private ListView chatListView;

    private String unbanPayload;
    private static WebSocket mWebSocketClient;
    private FrameLayout linLayoutPopup;
    private Point size;

    private SharedPreferences sharedPref;

    private UserInfo userInfo;
    private JSONObject registrationJsonObj;

    private IabHelper mHelper;
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        logAndToast3("onRequestPermissionsResult " );

        switch (requestCode) {
            case 1: {



                if (grantResults.length > 0) {

                    isAskAgainAll = true;

                    for(int i=0, len = grantResults.length; i < len; i++){

                        boolean isNeverAskAgain = false;

                        switch(i){

                            case 0: {
                                if (grantResults[i] ==  PackageManager.PERMISSION_GRANTED) {

                                    camDen = false;
                                } else {

                                    isNeverAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[i]);
                                    logAndToast5("isNeverAskAgain for camera = " + isNeverAskAgain);

                                    if(!isNeverAskAgain){

                                        isAskAgainAll = false;
                                        showSettingAlertWithMessage(StringUtils.getPermissionStringFromStrings(getString(R.string.dlia_vkliuchieniia_nazhmitie_nastroiki_prilozhieniia_nizhie_i_aktiviruitie_percent_s_v_mieniu_razrieshieniia), getString(R.string.kamiera)));
                                    }
                                }
                                break;
                            }

                            case 1: {

                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                                    micDen = false;
                                } else {

                                    isNeverAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);

                                    logAndToast5("isNeverAskAgain for microphone = " + isNeverAskAgain);

                                    if (!isNeverAskAgain && isAskAgainAll) {
                                        isAskAgainAll = false;
                                        showSettingAlertWithMessage(StringUtils.getPermissionStringFromStrings(getString(R.string.dlia_vkliuchieniia_nazhmitie_nastroiki_prilozhieniia_nizhie_i_aktiviruitie_percent_s_v_mieniu_razrieshieniia),getString(R.string.mikrofon)));
                                    }
                                }
                                break;
                            }
                            case 2: {

                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                                    exStDen = false;
                                } else {

                                    isNeverAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                                    logAndToast5("isNeverAskAgain for external storage = " + isNeverAskAgain);

                                    if (!isNeverAskAgain && isAskAgainAll) {
                                        isAskAgainAll = false;
                                        showSettingAlertWithMessage(StringUtils.getPermissionStringFromStrings(getString(R.string.dlia_vkliuchieniia_nazhmitie_nastroiki_prilozhieniia_nizhie_i_aktiviruitie_percent_s_v_mieniu_razrieshieniia), getString(R.string.khranilishchie)));
                                    }
                                }
                                break;
                            }
                            case 3: {

                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                                    rfsDen = false;
                                } else {

                                    isNeverAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                                    logAndToast5("isNeverAskAgain for external read phone state = " + isNeverAskAgain);

                                    if (!isNeverAskAgain && isAskAgainAll) {
                                        isAskAgainAll = false;
                                        showSettingAlertWithMessage(StringUtils.getPermissionStringFromStrings(getString(R.string.dlia_vkliuchieniia_nazhmitie_nastroiki_prilozhieniia_nizhie_i_aktiviruitie_percent_s_v_mieniu_razrieshieniia), getString(R.string.tieliefon)));
                                    }
                                }
                                break;
                            }
                        }
                    }

                    if(!camDen||!micDen){

                        logAndToast3("Permission granted");
                        reloadWebRTCConnection();
                        createLocalVideoStream();
                    }

                    connectToServer();

                } else {

                    logAndToast3( "Permission denide");
                }

                return;
            }
        }
    }

    private void checkAllPermissions(){


        logAndToast4("checkAllPermissions");

        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
        };

        if(!PermissionManager.hasPermissions(this, PERMISSIONS)){

            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        else {

            rfsDen = false;
            exStDen = false;
            micDen = false;
            camDen = false;

            permissionsChecked = true;
            if(mWebSocketClient == null)connectToServer();

        }
    }

    private void updateSexButton(SexInfo sexInfo, Boolean withText){

        if( withText ){
            String resid = context.getResources().getString(R.string.i_am).toUpperCase();
            sexButton.setText(resid+":");
        }
        sexButton.updateButtonToImgResId(sexInfo.resID);
        logAndToast4("-------------- filterCountryButton.imageHeight "+filterCountryButton.imageHeight);
    }

    private void updateFilterButton(Boolean withText){

        if( withText ){
            String resid = context.getResources().getString(R.string.country);
            this.filterCountryButton.setText(resid.toUpperCase());
        }
        this.filterCountryButton.updateButtonToImgResId(context.getResources().getIdentifier(this.defaultSelectedCountry.emojiFileName , "drawable", context.getApplicationContext().getPackageName()));
        logAndToast4("-------------- filterCountryButton.imageHeight "+filterCountryButton.imageHeight);
    }


    private void pushRulesViewController(){


        setEnabledControl(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);



        Intent nextActivityIntent = new Intent(this, RulesActivity.class);
        startActivityForResult(nextActivityIntent, PublicHeaderDef.RulesRequestCode);

        overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out);



    }

    private void setEnabledControl(boolean b){

        this.chatListView.setEnabled(b);
        this.filterCountryButton.setEnabled(b);
        this.sexButton.setEnabled(b);
        this.btnStart.setEnabled(b);
        this.btnStart.setEnabled(b);

    }

    private void pushSettingsViewController() {

        setEnabledControl(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Intent nextActivityIntent = new Intent(this, SettingsActivity.class);
        startActivityForResult(nextActivityIntent, PublicHeaderDef.ANOTHER_CODE);


        overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out);
    }


    private void  sexButtonTapped(){

        sexButton.state++;

        if(sexButton.state == this.sexInfos.size()){
            sexButton.state = 0;
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("sex", sexButton.state);
        editor.apply();

        SexInfo sexInfo = this.sexInfos.get(sexButton.state);

        this.updateSexButton(sexInfo, true);
        updSex(sexInfo);

    }

    private void updSex(SexInfo sexInfo){

        JSONObject obj = JsonUtils.putToExtraUserData("Gender", sexInfo.type, this.userInfo, this, true, false);

        String txt = obj.toString();

        this.sendText("UED"+txt);
    }

    private void buyUnbanClicked(String developerPayload)
    {
        Log.d("logapp1", "buyUnbanClicked button clicked.");

        Log.d("logapp1", "Launching purchase flow for unban.");

        JSONObject tmp = new JSONObject();
        jsonPut(tmp, "ban_id", Integer.parseInt(developerPayload));

        unbanPayload = tmp.toString();
        String payload = unbanPayload;

        try {
            mHelper.launchPurchaseFlow(this, "unban", 10001, mPurchaseFinishedListener, payload);

        } catch (Exception ex) {
            logAndToast5(ex.toString());
        }

    }

    private void pushCountryListViewController(){

        setEnabledControl(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Intent nextActivityIntent = new Intent(this, CountryListActivity.class);
        startActivityForResult(nextActivityIntent, PublicHeaderDef.ListCountryRequestCode);

        overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out);
    }

    // Registration data is stored RC4-encrypted in every folder listed in files.
    private boolean writeDataToExtStorage(){

        logAndToast4("start write data to ext storage");
        boolean isok = false;


        if(exStDen){

            logAndToast4( "do permission again");

            return isok;
        }
        else {

            String storeageRoot = FileUtils.getEnvPath(this);
            if(userInfo.userId.equals(""))
            {
                isok = FileUtils.writeFile(storeageRoot + files.get(0) +"/data1", "test", this, false, false);
            }
            else
            {
                JSONObject jsonObject = new JSONObject();
                jsonPut(jsonObject, "UserId", userInfo.userId);
                jsonPut(jsonObject, "Hmac", userInfo.hmac);
                jsonPut(jsonObject, "InitalAddr", userInfo.initalAddr);
                jsonPut(jsonObject, "CreatedAt", userInfo.createdAtStr);

                String filename;
                for(int i=0,foldlen = files.size();i<foldlen;i++){

                    String decr = RC4.encryptData( jsonObject.toString(), rc4Key );
                    filename = files.get(i);
                    isok = FileUtils.writeFile(storeageRoot + filename +"/data", decr, this, false, true);
                }
            }
        }
        return isok;
    }

    private boolean readDataFromExtStorage() {

        String filename = "data";
        String jsonString = null;
        logAndToast4("read from ext storage");

        boolean isok = false;
        if (exStDen) {
            logAndToast4( "do permission again");
            checkAllPermissions();
        }
        else{

            String storeageRoot = FileUtils.getEnvPath(this);

            for(int i=0,foldlen = files.size();i<foldlen;i++){

                try {
                    String fullPath = storeageRoot + files.get(i) +"/"+ filename;
                    StringBuilder c = FileUtils.readFile(fullPath,ut8,this);


                    if(c != null) {
                        String decr = RC4.decryptData(c.toString(), rc4Key);
                        if(decr != null)
                        {
                            jsonString = decr;
                        }
                    }
                } catch (Exception e) {
                    e.toString();
                    break;
                }
            }



            if(jsonString != null){


                try {

                    JSONObject jsonObject = new JSONObject(jsonString);
                    userInfo.userId = jsonObject.getString("UserId");
                    userInfo.hmac = jsonObject.getString("Hmac");
                    userInfo.initalAddr = jsonObject.getString("InitalAddr");
                    userInfo.setCreatedAt(jsonObject.getString("CreatedAt"));

                    registrationJsonObj = jsonObject;
                    isok = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            isStorageDenied = !writeDataToExtStorage();
        }

        return isok;
    }

    private void setSysMessageText(String text, PublicHeaderDef.SysMess sysType, boolean clearOld) {

        try {


            if (sysType == PublicHeaderDef.SysMess.NETERR)
            {

                inputField.setHintTextColor(PublicHeaderDef.HINT_TEXT_COLOR1);
                animateButtonsToState(5);

                startUpdateNetworkManager();
            }

            if (clearOld && chatMessages!= null) {
                chatMessages.clear();
            }

            ChatMessageInfo messageInfo = new ChatMessageInfo(this);
            messageInfo.setText(text);

            messageInfo.sysType = sysType;
            messageInfo.userType = PublicHeaderDef.UserType.SYS;
            messageInfo.userAlign = PublicHeaderDef.UserAlign.LEFT;
            messageInfo.countryInfo = this.connectedUserCountry;

            if (this.chatMessages.size() > 0) {

                this.compareMessageWithPreMessage(messageInfo);
            }

            this.chatMessages.add(messageInfo);
            this.listAdapter.notifyDataSetChanged();
            this.chatListView.smoothScrollToPosition(this.chatMessages.size() - 1);
        }
        catch (Exception e){

            logAndToast5(e.toString());
        }
    }

    private void compareMessageWithPreMessage(ChatMessageInfo messinfo) {

        ChatMessageInfo preMessage = this.chatMessages.get(this.chatMessages.size() - 1);

        if (preMessage.userAlign == messinfo.userAlign) {
            preMessage.showExtInfo = false;
            messinfo.showExtInfo = true;
        } else {
            preMessage.showExtInfo = true;
            messinfo.showExtInfo = true;
        }
    }

    private void prepareMessageToSend(){

        String messageText = String.valueOf(inputField2.getText());

        if(messageText.trim().length() == 0){
            return;
        }

        inputField.setText(inputField2.getText());
        inputField2.clearFocus();


        hideKeyboard(MainActivity.this);
    }

    private void sendSelfMessageFromTextView(TextView textView){

        String messageText = String.valueOf(textView.getText());

        messageText = messageText.trim();

        if (messageText.length() == 0) {
            return;
        }


        if (BadTextUtils.badWordsRegular != null && BadTextUtils.isBadText(messageText)) {

            logAndToast3("send SUT{}" + BadTextUtils.badWordsByUser[0]);


            sendText("SUT{}");

        }

        inputField.setText("");
        inputField2.setText("");

        hideKeyboard(MainActivity.this);

        ChatMessageInfo messageInfo = new ChatMessageInfo(this);
        messageInfo.idMessage = chatMessages.size();
        messageInfo.userType = PublicHeaderDef.UserType.SELF;
        messageInfo.userAlign = PublicHeaderDef.UserAlign.RIGHT;
        messageInfo.messageText = messageText;
        messageInfo.countryInfo = UserInfo.userCountry;

        Boolean langIsEqual = userInfo.translateFrom.equals(userInfo.translateTo);
        Boolean valid = FilterCountriesAndRemoteConfig.validateMessage(messageText, userInfo);

        logAndToast2( userInfo.isTranslateMessages +"   "+ userInfo.isTranslateMessagesFromOtherSide+"   "+langIsEqual +"     "+ valid);

        if( ( userInfo.isTranslateMessages || userInfo.isTranslateMessagesFromOtherSide ) && !langIsEqual && valid ){

            TranslationService.getSharedInstance().translateTextFormLangToLang(userInfo.translateFrom,userInfo.translateTo, messageInfo, new TranslationService.TranslationServiceInterface() {
                @Override
                public void messageTranslated(ChatMessageInfo messageInfo) {


                    addSelfMessage(messageInfo);
                }

                @Override
                public void messageTranslatedInWatingState(ChatMessageInfo message) {

                    addSelfMessage(message);
                }

                @Override
                public void messageNotTranslated(ChatMessageInfo messageInfo){

                    addSelfMessage(messageInfo);
                }
                @Override
                public void messagePostTranslated(ChatMessageInfo messageInfo){

                    updateMessageWithInfo(messageInfo);

                }
            }, context);
        }
        else {

            messageInfo.state = 3;
            addSelfMessage(messageInfo);
        }
    }

    private void updateMessageWithInfo(ChatMessageInfo messageInfo){


        listAdapter.notifyDataSetChanged();
        chatListView.smoothScrollToPosition(chatMessages.size() - 1);

        String text = messageInfo.messageText;

        if (messageInfo.state == 1) text = String.format("%s%s%s", messageInfo.messageText,"\n",messageInfo.messageTextTranslated);

        sendSelfTextMessage(text);
    }

    private void addSelfMessage(ChatMessageInfo messageInfo){


        if (chatMessages.size() > 0) {

            compareMessageWithPreMessage(messageInfo);
        }

        chatMessages.add(messageInfo);
        listAdapter.notifyDataSetChanged();

        chatListView.smoothScrollToPosition(chatMessages.size() - 1);

        if (messageInfo.state != 2) {

            String text = messageInfo.messageText;

            if (messageInfo.state == 1) text = String.format("%s%s%s", messageInfo.messageText,"\n",messageInfo.messageTextTranslated);

            sendSelfTextMessage(text);
        }
    }

    private void sendSelfTextMessage(String text){

        JSONObject jsonSM = new JSONObject();
        jsonPut(jsonSM, "PairId", this.pairId);
        jsonPut(jsonSM, "Text", text);

        sendText( "CHT" + jsonSM.toString());
    }

    private void setSysMessageText(int text, PublicHeaderDef.SysMess sysType, boolean clearOld) {

        try {

            if (clearOld && chatMessages != null) {

                chatMessages.clear();

            }

            ChatMessageInfo messageInfo = new ChatMessageInfo(this);
            messageInfo.setText(text);
            messageInfo.sysType = sysType;
            messageInfo.userType = PublicHeaderDef.UserType.SYS;
            messageInfo.userAlign = PublicHeaderDef.UserAlign.LEFT;

            if ( this.chatMessages != null) {

                if ( this.chatMessages.size() > 0) {

                    this.compareMessageWithPreMessage(messageInfo);
                }
                this.chatMessages.add(messageInfo);
            }

            if ( this.listAdapter!= null) {
                this.listAdapter.notifyDataSetChanged();

                this.chatListView.smoothScrollToPosition(this.chatMessages.size() - 1);
            }

        }
        catch (Exception e){

            logAndToast5(e.toString());
        }
    }

    private void addUserMessage(String messageText) {

        String[] messages = messageText.split("\n");

        String s = messages[0];
        ChatMessageInfo messageInfo = new ChatMessageInfo(this);
        messageInfo.setText(s);
        messageInfo.userType = PublicHeaderDef.UserType.OTHER;
        messageInfo.userAlign = PublicHeaderDef.UserAlign.LEFT;
        messageInfo.countryInfo = this.connectedUserCountry;
        if(messages.length > 1){

            int divider = (int)messages.length/2;
            String tMessageText = messages[divider];
            messageInfo.messageTextTranslated = s;
            messageInfo.messageText = tMessageText;
            messageInfo.state = 1;
        }

        if (this.chatMessages.size() > 0) {

            this.compareMessageWithPreMessage(messageInfo);
        }

        this.chatMessages.add(messageInfo);
        this.listAdapter.notifyDataSetChanged();
        this.chatListView.smoothScrollToPosition(this.chatMessages.size() - 1);

    }

    private void createPopUpView(){

        linLayoutPopup = new FrameLayout(this);
        linLayoutPopup.setFocusableInTouchMode(true);
        linLayoutPopup.setFocusable(true);

        addContentView(linLayoutPopup, linLayoutParamBackgroundPopUp);
    }

}
