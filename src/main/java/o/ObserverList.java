/*
 * Notifies from a copy of the list taken under the lock. An observer can add or remove observers
 * during its callback without affecting the current round, and callbacks run outside the lock on
 * the caller's thread. An observer added twice is notified twice.
 */
package o;

import java.util.ArrayList;
import java.util.List;

/**
 * Observers of one kind of notification; notifyObservers hands each of them the value.
 */
public final class ObserverList<T> {
    public interface Observer<T> {
        void onChanged(T value);
    }

    private final List<Observer<T>> observers = new ArrayList<>();

    public synchronized void addObserver(Observer<T> observer) {
        observers.add(observer);
    }

    public synchronized void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }

    public void notifyObservers(T value) {
        List<Observer<T>> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (Observer<T> o : copy) {
            o.onChanged(value);
        }
    }
}
