/*
 * Holds a country code and the isTransMess flag and notifies registered Observers after each
 * update. setChanged must be called first, since notifyObservers does nothing otherwise.
 */
package telnolia.tv.utils;

import java.util.Observable;

public class DataObserver extends Observable
{

    public  String cc = "";
    public Boolean isTransMess = false;
    public String getUpdateCountryCode()
    { return cc; };

    public Boolean getToogleTransMess()
    { return isTransMess; };

    public void updateToogleTransMess(Boolean name)
    {
        isTransMess = name;

        setChanged();
        notifyObservers();
    }

    public void updateCountryCode(String name)
    {
        cc = name;

        setChanged();
        notifyObservers();
    }
}
