/*
 * Pairs a requested page with a title key.
 */
package com.model.commonModels;

public class InfoPageModel {

    InfoPageModel() {
    }

    public InfoPageModel(String requestPage, String titleKey) {
        this.requestPage = requestPage;
        this.titleKey = titleKey;
    }

    String requestPage, titleKey;
}
