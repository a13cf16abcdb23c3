/*
 * Shares one selected LangModel through LiveData among the observers of this ViewModel; setLang
 * uses setValue, so it must be called on the main thread.
 */
package com.model.viewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.model.uimodels.LangModel;

public class LangSharedViewModel extends ViewModel {
    private final MutableLiveData<LangModel> lang = new MutableLiveData<>();

    public LiveData<LangModel> getLang() {
        return lang;
    }

    public void setLang(LangModel language) {
        lang.setValue(language);
    }
}
