/*
 * Pairs a type code with an avatar drawable. MALE is a shared constant with type 0.
 */
package com.model.commonModels;

import telnolia.tv.R;

public class SexModel {
    public static final SexModel MALE = new SexModel(0, R.drawable.ic_avatar_male);
    public int type = 0;
    public int resID = R.drawable.ic_avatar_male;

    public int getResId() {
        return resID;
    }

    public SexModel(int type, int resID) {
        this.type = type;
        this.resID = resID;
    }
}
