/*
 * Orders Ranked objects by primary key, and compares secondary keys only when the primary keys are
 * equal.
 */
package app.ranking;

final class RankComparator implements ItemComparator {
    public final int compare(Object o1, Object o2) {
        Ranked k1 = (Ranked) o1;
        Ranked k2 = (Ranked) o2;
        int i = k1.getPrimaryKey().compareTo(k2.getPrimaryKey());
        if (i == 0) {
            return k1.getSecondaryKey().compareTo(k2.getSecondaryKey());
        } else {
            return i;
        }
    }
}
