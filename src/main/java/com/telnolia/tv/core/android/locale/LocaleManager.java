/*
 * Shared holder for notification text keys and a stored notification period. The four public
 * arrays each hold four string keys, kept apart for titles and subtitles. The period is persisted
 * as an int in the "tallaDex" shared preferences file, so it survives restarts. Callers reach one
 * lazily created instance through shared().
 */
package com.telnolia.tv.core.android.locale;

import android.content.Context;
import android.content.SharedPreferences;

public class LocaleManager {
    /**
     * Declared volatile so that a thread reading it without the lock sees a fully constructed
     * object.
     */
    private static volatile LocaleManager instance;
    public String[] keysForPushWhenNotLoginedTitles = new String[]{"zaviershi_rieghistratsiiu", "gotovy_k_znakomstvam", "nam_ghrustno_biez_tiebia", "zabyli_zarieghistrirovatsia"};
    public String[] keysForPushWhenNotLoginedSubtitles = new String[]{"i_nachinai_znakomitsia", "prisoiediniaities", "zaviershi_rieghistratsiiu_2", "eto_lieghko_i_bystro"};
    public String[] keysForPushWhenNotToLongEnteredTitles = new String[]{"khochiesh_poobshchatsia", "srochnyie_novosti", "my_skuchaiem_za_toboi", "ukh_ty"};
    public String[] keysForPushWhenNotToLongEnteredSubtitles = new String[]{"zakhodi_v_chat_priamo_sieichas", "v_chatie_stanovitsia_zharko", "davai_poboltaiem", "smotri_ka_kto_sieichas_v_chatie"};

    /**
     * Uses double-checked locking. The first null test skips the lock once the instance exists.
     * The second test, made under the class lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static LocaleManager shared() {
        if (instance == null) {
            synchronized (LocaleManager.class) {
                if (instance == null) {
                    instance = new LocaleManager();
                }
            }
        }
        return instance;
    }

    public int getNotifiactionPeriod(Context context) {
        // Mode 0 opens the file as private to the app. If the key was never written, the result is
        // 0.
        return context.getSharedPreferences("tallaDex", 0).getInt("notifiactionPeriod", 0);
    }

    public void setNotifiactionPeriod(Context context, int i) {
        SharedPreferences.Editor edit = context.getSharedPreferences("tallaDex", 0).edit();
        edit.putInt("notifiactionPeriod", i);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getNotifiactionPeriod call right after sees the new value.
        edit.apply();
    }
}
