/*
 * Tells popup code whether a view has ordinary priority: it returns false for a BanInformationView
 * or an UpdateAppView and true for any other view, including null.
 */
package telnolia.tv.managers;

import telnolia.tv.layouts.BanInformationView;
import telnolia.tv.layouts.BasePopupView;
import telnolia.tv.layouts.UpdateAppView;

public class PopUpManager
{
    public static Boolean checkPopupPriority(BasePopupView BasePopupView)
    {
        if (BasePopupView instanceof BanInformationView || BasePopupView instanceof UpdateAppView)
        {
            return false;
        }
        else
        {
            return true;
        }
    }
}
