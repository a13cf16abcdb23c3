/*
 * Lists settings as a ListView of code-built rows of two kinds, chosen by each SettingInfo's
 * settingType. Type 1 builds a language row with an icon, two stacked text lines and a forward
 * arrow; any other type builds a translation row with an icon, a label and a Switch.
 * getItemViewType maps the type to a recycle pool so that a reused view comes back holding the
 * matching holder in its tag. Switch changes go to the registered listAdapterInterface and dim or
 * brighten the row, and the switch's starting state is read from the shared UserInfo instance.
 */
package telnolia.tv.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import telnolia.tv.MainActivity;
import telnolia.tv.PublicHeaderDef;
import telnolia.tv.R;
import telnolia.tv.infos.SettingInfo;
import telnolia.tv.infos.UserInfo;

public class SettingsListAdapter extends ArrayAdapter {
    private ArrayList<SettingInfo> settingInfos;
    private Typeface myrprofont;

    private int width, height;

    private Context context;

    private int _orientantion;

    /**
     * Holder for the switch row, stored in the row's tag.
     */
    public static class ViewHolderTransItm {
        ImageView imageView;
        TextView textView;

        Switch toogleButton;
    }

    /**
     * Holder for the language row with its label, current-language line and arrow.
     */
    public static class ViewHolderLangItm {
        ImageView imageView;
        TextView textView;
        TextView textViewLang;
        ImageView arrow;
    }

    /**
     * Rounds dp times density to the nearest pixel.
     */
    public int px(float dips) {
        float DP = context.getResources().getDisplayMetrics().density;

        return Math.round(dips * DP);
    }

    private listAdapterInterface anInterface;

    /**
     * Receives the switch's new checked state whenever the user flips it.
     */
    public interface listAdapterInterface{

        void toogleTranslateMessage(boolean value);
    }

    public void setListAdapterInterface(listAdapterInterface interf){
        anInterface = interf;
    }

    public SettingsListAdapter(AppCompatActivity context, ArrayList<SettingInfo> nativesetting) {
        super(context.getApplicationContext(), 0, nativesetting);
        this.context = context;
        settingInfos = nativesetting;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        myrprofont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

    }

    public void setOrienation(int or){
        _orientantion = or;
    }

    @Override
    public int getCount() {
        return settingInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return settingInfos.get(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private FrameLayout.LayoutParams paramImage;
    private FrameLayout.LayoutParams paramText;
    private FrameLayout.LayoutParams paramTextLang;
    private FrameLayout.LayoutParams paramArrow;
    private FrameLayout.LayoutParams paramToogleButton;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SettingInfo settingInfo = (SettingInfo) getItem(position);
        FrameLayout listLayout = (FrameLayout) convertView;

        // Row height in dp is 60 in portrait and 51 in landscape; msg_width is halved in landscape
        // and on tablets.
        int xx = 60;
        int msg_width = width;

        if(_orientantion == Configuration.ORIENTATION_LANDSCAPE){
            xx= 51;
            msg_width = width / 2;
        }
        if(MainActivity.isTablet){
            msg_width = width / 2;
        }
        int xx3 = px(16.0f);


        int xx16 = px(53.0f);
        int xx18 = px(52.0f);

        // The cast of the tag below relies on ListView handing back only views from the same type
        // pool, so this test must stay in step with getItemViewType.
        if(settingInfo.settingType==1) {
            ViewHolderLangItm langItm;
            if (listLayout == null) {
                langItm = new ViewHolderLangItm();
                listLayout = new FrameLayout(context);
                listLayout.setBackgroundColor(Color.WHITE);
                listLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(xx)));

                langItm.imageView = new ImageView(context);
                paramImage = new FrameLayout.LayoutParams(px(24.0f), px(24.0f));
                paramImage.leftMargin = xx3;
                // Centers the 24dp icon: at density 2 that is 60 - 24 = 36px from the top.
                paramImage.topMargin = px(xx) / 2 - px(24.0f) / 2;
                listLayout.addView(langItm.imageView, paramImage);

                langItm.textView = new TextView(context);
                langItm.textView.setSingleLine(true);
                langItm.textView.setTypeface(myrprofont);
                langItm.textView.setTextSize(16f);
                langItm.textView.setTextColor(PublicHeaderDef.TEXT_COLOR_87);

                langItm.textViewLang = new TextView(context);
                langItm.textViewLang.setSingleLine(true);
                langItm.textViewLang.setTypeface(myrprofont);
                langItm.textViewLang.setTextSize(12f);
                langItm.textViewLang.setTextColor(PublicHeaderDef.TEXT_COLOR_87);

                listLayout.measure(0, 0);

                paramText = new FrameLayout.LayoutParams(msg_width - xx16 - px(40.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
                paramText.leftMargin = xx18;
                listLayout.addView(langItm.textView, paramText);

                paramTextLang = new FrameLayout.LayoutParams(msg_width - xx16 - px(40.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
                paramTextLang.leftMargin = xx18;
                listLayout.addView(langItm.textViewLang, paramTextLang);

                langItm.arrow = new ImageView(context);
                langItm.arrow.setImageResource(R.drawable.icon_forward);
                paramArrow = new FrameLayout.LayoutParams(px(7.0f), px(12.0f));
                // Puts the arrow 16dp from the right edge: 1080 - 14 - 32 = 1034px at density 2,
                // and it is centered vertically from its own height.
                paramArrow.leftMargin = msg_width - px(7.0f) - xx3;
                paramArrow.topMargin = px(xx) / 2 - paramArrow.height / 2;
                listLayout.addView(langItm.arrow, paramArrow);

                listLayout.setTag(langItm);
            } else {
                langItm = (ViewHolderLangItm)convertView.getTag();
            }

            langItm.imageView.setImageResource(settingInfo.resID);

            // The upper line is always the fixed language prompt; the item's messageText goes on
            // the smaller lower line.
            langItm.textView.setText(R.string.Select_your_language);
            langItm.textViewLang.setText(settingInfo.messageText);

            langItm.textView.measure(0,0);
            langItm.textViewLang.measure(0,0);

            int h1 = langItm.textView.getMeasuredHeight();
            int h2 = langItm.textViewLang.getMeasuredHeight();

            int totalH = h1 + h2;

            // center the two stacked lines vertically
            FrameLayout.LayoutParams l1 = (FrameLayout.LayoutParams)  langItm.textView.getLayoutParams();
            // Centers both lines as one block: with a 120px row, h1 = 40 and h2 = 30, the first
            // line starts at 60 - 35 = 25 and the second at 65; these are the row's own params,
            // not the shared fields.
            l1.topMargin = px(xx) / 2 - totalH / 2;
            FrameLayout.LayoutParams l2 = (FrameLayout.LayoutParams)  langItm.textViewLang.getLayoutParams();
            l2.topMargin = l1.topMargin + h1;
        }
        else {
            ViewHolderTransItm transItm;
            if (listLayout == null) {
                transItm = new ViewHolderTransItm();
                listLayout = new FrameLayout(context);
                listLayout.setBackgroundColor(Color.WHITE);
                listLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(xx)));

                transItm.imageView = new ImageView(context);
                paramImage = new FrameLayout.LayoutParams(px(24.0f), px(24.0f));
                paramImage.leftMargin = xx3;
                paramImage.topMargin = px(xx) / 2 - px(24.0f) / 2;
                listLayout.addView(transItm.imageView, paramImage);

                transItm.textView = new TextView(context);
                transItm.textView.setSingleLine(true);
                transItm.textView.setTypeface(myrprofont);
                transItm.textView.setTextSize(16f);
                transItm.textView.setTextColor(PublicHeaderDef.TEXT_COLOR_87);

                // Thumb and track are tinted by multiplying with a fixed color; the getters are
                // guarded because they exist only from JELLY_BEAN.
                transItm.toogleButton = new Switch(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    transItm.toogleButton.getThumbDrawable().setColorFilter(PublicHeaderDef.TEXT_COLOR_OTHER_USER, PorterDuff.Mode.MULTIPLY);
                    transItm.toogleButton.getTrackDrawable().setColorFilter(PublicHeaderDef.TEXT_COLOR_OTHER_USER, PorterDuff.Mode.MULTIPLY);
                }
                paramToogleButton = new FrameLayout.LayoutParams(px(70.0f), px(20.0f));
                transItm.toogleButton.measure(0, 0);
                // Right-aligns the 70dp switch 13dp from the edge: at density 2, 1080 - 140 - 32 +
                // 6 = 914px; its top uses the switch's measured height, not the 20dp param height.
                paramToogleButton.leftMargin = msg_width - paramToogleButton.width - xx3 + px(3.0f);
                paramToogleButton.topMargin = px(xx) / 2 - transItm.toogleButton.getMeasuredHeight() / 2;
                listLayout.addView(transItm.toogleButton, paramToogleButton);

                // The label width leaves room for the icon column and the switch's measured width.
                paramText = new FrameLayout.LayoutParams(msg_width - xx16 - transItm.toogleButton.getMeasuredWidth() - xx3, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramText.leftMargin = xx18;
                listLayout.addView(transItm.textView, paramText);
                listLayout.setTag(transItm);
                // The checked state and alpha are applied only when a row is built, and before any
                // listener is attached, so this first setChecked never reaches anInterface.
                boolean settingsTranslate = UserInfo.getSharedInstance().isTranslateMessages;
                transItm.toogleButton.setChecked(settingsTranslate);
                transItm.imageView.setAlpha(settingsTranslate ? 1.0f : 0.5f);
                transItm.toogleButton.setAlpha(settingsTranslate ? 1.0f : 0.5f);
                transItm.textView.setAlpha(settingsTranslate ? 1.0f : 0.5f);
            } else {
                transItm = (ViewHolderTransItm) convertView.getTag();

            }

            transItm.imageView.setImageResource(settingInfo.resID);

            transItm.textView.setText(settingInfo.messageText);
            transItm.textView.measure(0, 0);
            final ViewHolderTransItm finalViewHolderTransItm = transItm;
            // A new listener replaces the old one on every bind; it forwards the state when a
            // listener is registered and sets icon, switch and label to full alpha when on and 0.5
            // when off.
            transItm.toogleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(anInterface != null)anInterface.toogleTranslateMessage(b);
                    finalViewHolderTransItm.imageView.setAlpha(b ? 1.0f : 0.5f);
                    finalViewHolderTransItm.toogleButton.setAlpha(b ? 1.0f : 0.5f);
                    finalViewHolderTransItm.textView.setAlpha(b ? 1.0f : 0.5f);
                }
            });

            int h1 = transItm.textView.getMeasuredHeight();

            int totalH = h1;

            FrameLayout.LayoutParams l1 = (FrameLayout.LayoutParams) transItm.textView.getLayoutParams();
            // Centers the single label line from its measured height, e.g. 60 - 20 = 40px for a
            // 40px line in a 120px row.
            l1.topMargin = px(xx) / 2 - totalH / 2;
        }


        return listLayout;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // settingType 2 gives pool 1; type 1 and any other value give pool 0.
        SettingInfo message = settingInfos.get(position);

        int ok = 0;
        if (message.settingType == 1) {
            ok = 0;
        }
        else if (message.settingType == 2) {
            ok = 1;
        }

        return ok;
    }
}
