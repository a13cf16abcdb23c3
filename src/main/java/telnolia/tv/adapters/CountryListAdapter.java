/*
 * Shows countries as a ListView of rows built in code, each with a flag image, a thin ring over
 * the flag, the country's localized name and a selected/default star icon. Screen width is read
 * once in the constructor, and the orientation passed to setOrienation decides row height, how
 * wide the name may be and where the star sits. getView builds a new FrameLayout row only when no
 * recycled view is given; otherwise it takes the ViewHolder from the view's tag. Each bind then
 * looks up the flag and name by resource name and picks the star from the item's selected flag.
 */
package telnolia.tv.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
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
import telnolia.tv.infos.CountryInfo;
import telnolia.tv.managers.TextSizeManager;

public class CountryListAdapter extends ArrayAdapter {
    private ArrayList<CountryInfo> countryCodes;
    private Typeface myrprofont;

    /**
     * Both are taken from the display in the constructor only; later layout changes reach getView
     * through setOrienation and the width halving, not through these values.
     */
    private int width, height;

    private Context context;

    /**
     * Holds a Configuration.ORIENTATION_* value; until setOrienation is called it is 0, so
     * portrait sizes are used.
     */
    private int _orientantion;

    public static class ViewHolder {
        ImageView imageView;
        ImageView circleImageView;
        TextView textView;
        ImageView starView;
    }

    /**
     * Rounds dp times density to the nearest pixel, e.g. at density 2.625, 17dp gives 44.625 and
     * then 45.
     */
    public int px(float dips) {
        float DP = context.getResources().getDisplayMetrics().density;

        return Math.round(dips * DP);
    }

    /**
     * The application context goes to the superclass, while the activity is kept for building
     * views, reading resources and measuring the window; the font asset is loaded once per
     * adapter.
     */
    public CountryListAdapter(AppCompatActivity context, ArrayList<CountryInfo> nativecountry) {
        super(context.getApplicationContext(), 0, nativecountry);
        this.context = context;
        countryCodes = nativecountry;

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
        return countryCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return countryCodes.get(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes if the list is reordered.
        return position;
    }

    private FrameLayout.LayoutParams paramImage;
    private FrameLayout.LayoutParams paramText;
    private FrameLayout.LayoutParams paramStar;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryInfo settingInfo = (CountryInfo) getItem(position);
        FrameLayout listLayout = (FrameLayout) convertView;

        // Row height in dp is 55 in portrait and 47 in landscape; msg_width is the horizontal
        // space the row lays out against.
        int xx = 55;
        int msg_width = width;

        int xx80 = 0;

        if(_orientantion == Configuration.ORIENTATION_LANDSCAPE){
            xx= 47;
            msg_width = width / 2;
            xx80 = 7;
        }

        // On tablets the width is halved in either orientation, so a tablet in landscape also uses
        // width / 2.
        if(MainActivity.isTablet){
            msg_width = width / 2;
        }
        // Converted only after the landscape choice, so the 7dp star shift becomes 14px at density
        // 2 and stays 0 otherwise.
        xx80 = px(xx80);
        int xx3 = px(14.0f);


        int xx16 = px(53.0f);
        int xx71 = px(62.0f);

        ViewHolder holder;
        // A row is built only when ListView has no recycled view; reused rows keep their children
        // and are found through the tag.
        if (listLayout == null) {
            holder = new ViewHolder();
            listLayout = new FrameLayout(context);
            listLayout.setBackgroundColor(Color.WHITE);
            listLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(xx)));

            holder.imageView = new ImageView(context);

            paramImage = new FrameLayout.LayoutParams(px(34.0f), px(34.0f));
            paramImage.leftMargin = xx3;
            // Centers the 34dp flag vertically: at density 2 the row is 110px and the flag 68px,
            // so the top margin is 55 - 34 = 21.
            paramImage.topMargin = px(xx) / 2 - px(34.0f) / 2;
            listLayout.addView(holder.imageView, paramImage);

            // Uses the same params as the flag, so the ring view sits exactly on top of it.
            holder.circleImageView = new ImageView(context);
            listLayout.addView(holder.circleImageView, paramImage);
            // thin translucent ring drawn around the flag
            Drawable dr = new Drawable() {
                @Override
                public void draw(Canvas canvas) {
                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setColor(Color.BLACK);
                    p.setStyle(Paint.Style.STROKE);
                    p.setAntiAlias(true);
                    p.setStrokeWidth(1f);
                    p.setAlpha(38);  //0-255;
                    // Center px(17) is half the 34dp image, and the radius is inset by 1dp so the
                    // stroke stays inside the view; alpha 38 of 255 keeps the ring faint.
                    canvas.drawCircle(px(17),px(17),px(17)-px(1.0f),p);
                }

                @Override
                public void setAlpha(int alpha) {

                }

                @Override
                public void setColorFilter(@Nullable ColorFilter colorFilter) {

                }

                @Override
                public int getOpacity() {
                    return 0;
                }
            };
            holder.circleImageView.setBackgroundDrawable(dr);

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

            // At density 2 on a 1080px portrait phone the name may use 1080 - 106 - 80 = 894px.
            paramText = new FrameLayout.LayoutParams(msg_width - xx16 - px(40.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            paramText.leftMargin = xx71;
            listLayout.addView(holder.textView, paramText);

            holder.starView = new ImageView(context);
            paramStar = new FrameLayout.LayoutParams(px(16.0f), ViewGroup.LayoutParams.MATCH_PARENT);
            // Example: 1080 - 62 + 0 = 1018px in portrait; on a 1920px landscape screen it is 960
            // - 62 + 14 = 912px.
            paramStar.leftMargin = msg_width - px(31.0f) + xx80;
            paramStar.topMargin = px(1.0f);
            listLayout.addView(holder.starView, paramStar);
            listLayout.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // getIdentifier returns 0 when no drawable has the name in emojiFileName.
        int drawableResourceId = context.getResources().getIdentifier(settingInfo.emojiFileName, "drawable", context.getApplicationContext().getPackageName());

        holder.imageView.setImageResource(drawableResourceId);

        // The string resource is named by the upper-cased country code, and Locale.ROOT keeps the
        // casing independent of the device language; getString throws Resources.NotFoundException
        // when the lookup gives 0, so each listed code needs a matching string.
        int ResID = context.getResources().getIdentifier(settingInfo.countryCode.toUpperCase(java.util.Locale.ROOT),"string", context.getPackageName());
        final String resod = context.getResources().getString(ResID);
        // paramStar and paramText are fields reassigned whenever a new row is built, so these
        // writes go to the params of the most recently created row.
        paramStar.leftMargin = msg_width - px(31.0f) + xx80;
        holder.textView.setText(resod);
        holder.textView.measure(0,0);
        // Centers the name line using the text's own measured height against the row height.
        paramText.topMargin = px(xx) / 2 - holder.textView.getMeasuredHeight() / 2;

        if(settingInfo.selected){
            holder.starView.setImageResource(R.drawable.icon_country_selected);
        }else{
            holder.starView.setImageResource(R.drawable.icon_country_default);
        }

        return listLayout;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType reports only type 0, so every row shares one recycle pool.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
