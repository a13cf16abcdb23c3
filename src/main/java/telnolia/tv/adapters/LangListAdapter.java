/*
 * Shows the available languages as a ListView of code-built rows, each with the language's display
 * name and a selected/default star icon. It follows the same pattern as the country list: screen
 * width from the constructor, orientation from setOrienation, and a ViewHolder stored in each
 * row's tag for reuse. Each bind sets the name, re-centers the text vertically and recomputes
 * where the star sits.
 */
package telnolia.tv.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import telnolia.tv.MainActivity;
import telnolia.tv.PublicHeaderDef;
import telnolia.tv.R;
import telnolia.tv.infos.LocaleInfo;
import telnolia.tv.managers.TextSizeManager;

public class LangListAdapter extends ArrayAdapter {

    private ArrayList<LocaleInfo> locales;
    private int width;
    private int height;
    private Typeface myrprofont;
    private Context context;
    /**
     * Holds a Configuration.ORIENTATION_* value set through setOrienation; the default 0 counts as
     * not landscape.
     */
    private int _orientantion;

    public static class ViewHolder {
        TextView textView;

        ImageView starView;
    }

    /**
     * Rounds dp times density to the nearest pixel.
     */
    public int px(float dips) {
        float DP = context.getResources().getDisplayMetrics().density;

        return Math.round(dips * DP);
    }


    public LangListAdapter(AppCompatActivity context, ArrayList<LocaleInfo> localeitems) {
        super(context.getApplicationContext(), 0, localeitems);
        this.context = context;
        this.locales = localeitems;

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
        return locales.size();
    }

    @Override
    public Object getItem(int position) {
        return locales.get(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private FrameLayout.LayoutParams paramText;
    private FrameLayout.LayoutParams paramStar;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LocaleInfo localeInfo = (LocaleInfo) getItem(position);
        FrameLayout listLayout = (FrameLayout) convertView;

        // Row height in dp is 60 in portrait and 51 in landscape, and msg_width is halved in
        // landscape and on tablets.
        int xx = 60;
        int msg_width = width;
        int xx80 = 0;

        if(_orientantion == Configuration.ORIENTATION_LANDSCAPE){
            xx= 51;
            msg_width = width / 2;
            xx80 = 7;
        }

        if(MainActivity.isTablet){
            msg_width = width / 2;
        }
        xx80 = px(xx80);
        int xx16 = px(53.0f);
        int xx18 = px(17.0f);

        ViewHolder holder;
        // New rows are built only without a recycled view; otherwise the holder comes from the
        // tag.
        if (listLayout == null) {
            holder = new ViewHolder();
            listLayout = new FrameLayout(context);
            listLayout.setBackgroundColor(Color.WHITE);
            listLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(xx)));

            holder.textView = new TextView(context);
            holder.textView.setSingleLine(true);
            holder.textView.setTypeface(myrprofont);

            if(MainActivity.isTablet) {
                holder.textView.setTextSize(TextSizeManager.fontSizeForChatListAdatper);
            }else{
                holder.textView.setTextSize(15f);
            }

            holder.textView.setTextColor(PublicHeaderDef.TEXT_COLOR_87);

            listLayout.measure(0, 0);

            // The text spans from 17dp to 93dp before the right edge, e.g. 1080 - 106 - 80 = 894px
            // at density 2.
            paramText = new FrameLayout.LayoutParams(msg_width - xx16 - px(40.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            paramText.leftMargin = xx18;
            listLayout.addView(holder.textView, paramText);

            holder.starView = new ImageView(context);
            paramStar = new FrameLayout.LayoutParams(px(18.0f), px(17.0f));
            paramStar.leftMargin = msg_width - px(31.0f) + xx80;
            paramStar.topMargin = px(1.0f);
            listLayout.addView(holder.starView, paramStar);

            listLayout.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Recomputed on every bind through the shared paramStar field, which holds the params of
        // the most recently built row; tablets pull the star 7dp further left.
        paramStar.leftMargin = msg_width - px(31.0f) + xx80;
        if(MainActivity.isTablet)
            paramStar.leftMargin = msg_width - px(38.0f) + xx80;

        holder.textView.setText(localeInfo.displayName);
        holder.textView.measure(0,0);

        // Centers the single text line: a 120px row with a 40px-tall text gives a top margin of 60
        // - 20 = 40.
        paramText.topMargin = px(xx) / 2 - holder.textView.getMeasuredHeight() / 2;

        if(localeInfo.selected){
            holder.starView.setImageResource(R.drawable.icon_country_selected);
        }else{
            holder.starView.setImageResource(R.drawable.icon_country_default);
        }

        // Centers the 17dp star: at density 2 it is 120 / 2 - 34 / 2 = 43px.
        paramStar.topMargin = px(xx) / 2 - paramStar.height / 2;

        return listLayout;
    }

    @Override
    public int getViewTypeCount() {
        // Every row has the same layout, so a single view type is reported.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {

        return 0;
    }
}
