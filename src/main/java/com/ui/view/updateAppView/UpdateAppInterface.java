package com.ui.view.updateAppView;

public interface UpdateAppInterface {
    public void updateAppClicked();
}
