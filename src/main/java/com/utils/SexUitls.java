package com.utils;

import com.telnolia.tv.R;

/** The avatar drawable of a sex type (2 female; any other type male). */
public class SexUitls {

    public static int getDrawableBySexType(int type) {
        return type == 2 ? R.drawable.avatar_female : R.drawable.ic_avatar_male;
    }
}
