/*
 * Callbacks for ban-screen taps and for the end of the ban countdown.
 */
package com.ui.view.banView;

public interface BanInterface {
    void rulesClicked();
    void unbanClicked();
    void endBan();
}
