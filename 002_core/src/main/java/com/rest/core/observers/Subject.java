package com.rest.core.observers;

import java.util.ArrayList;
import java.util.List;

public abstract class Subject {
    /**
     * List of follower (Observer) that we want to notify every all
     */
    protected List<IObserver> listIObservers = new ArrayList<>();

    /**
     *
     * @param observer observer to look for
     * @return null when no observer of the same class exists in listIObservers, else it will return : index (position in listIObservers) of the observer with the same class
     */
    public Integer isExistedObserver(IObserver observer) {
        for (int i = 0; i < listIObservers.size(); i++)
            if (listIObservers.get(i).getClass().toString().equalsIgnoreCase(observer.getClass().toString()))
                return i;

        return null;
    }

    /**
     * Add a new observer to list
     * @param iObserver Observer that will add to list
     */
    public void attach(IObserver iObserver) {
        Integer index = isExistedObserver(iObserver);
        if (index == null) {
            listIObservers.add(iObserver);
        } else {
            listIObservers.set(index, iObserver);
        }
    }

    /**
     * Remove a exists observer from list
     * @param iObserver Observer that will remove from list
     */
    public void deattach(IObserver iObserver) {
        listIObservers.remove(iObserver);
    }

    /**
     * Notify every observer
     */
    protected abstract void notifyAllObserver();
}
