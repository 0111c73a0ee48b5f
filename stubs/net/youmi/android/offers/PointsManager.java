// Stand-in for the Youmi offers SDK's PointsManager (points earned through ads, a billing service).
// The balance is kept in memory only, so every new process starts at 0; nothing here earns points.
// Tests set a balance with PointsManager.setPointsForTest(n).
package net.youmi.android.offers;

import android.content.Context;

public class PointsManager {
    private static PointsManager instance;
    private static int balance;

    public static synchronized PointsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PointsManager();
        }
        return instance;
    }

    // For tests only: the app never calls it.
    public static synchronized void setPointsForTest(int points) {
        balance = points;
    }

    public int queryPoints() {
        synchronized (PointsManager.class) {
            return balance;
        }
    }

    // Takes the points only when the balance holds them; a negative amount is never taken.
    public boolean spendPoints(int points) {
        synchronized (PointsManager.class) {
            if (points < 0 || points > balance) {
                return false;
            }
            balance -= points;
            return true;
        }
    }
}
