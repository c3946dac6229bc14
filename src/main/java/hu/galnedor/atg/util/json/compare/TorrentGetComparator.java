/*
 * Orders TorrentGet objects by a key picked by the type string given at construction: name, total
 * size or added date. Missing keys sort last, and any other type string makes every pair compare
 * equal.
 */
package hu.galnedor.atg.util.json.compare;

import hu.galnedor.atg.util.json.TorrentGet;

import java.util.Comparator;

public class TorrentGetComparator implements Comparator<TorrentGet> {

    private String type;

    public TorrentGetComparator(String type) {
        this.type = type;
    }

    @Override
    public int compare(TorrentGet o1, TorrentGet o2) {
        int i = 1;
        if ("ORDER_BY_NAME".equals(type)) {
            i = compareKeys(o1.getName(), o2.getName());
        } else if ("ORDER_BY_SIZE".equals(type)) {
            i = compareKeys(o1.getTotalSize(), o2.getTotalSize());
        } else if ("ORDER_BY_UPLOAD_DATE".equals(type)) {
            i = compareKeys(o1.getAddedDate(), o2.getAddedDate());
        } else {
            // An unknown or null type returns 0 for every pair, so a stable sort keeps the input
            // order unchanged.
            i = 0;
        }
        return i;
    }

    /**
     * A missing key sorts after any present one, and two missing keys are equal.
     */
    private static <T extends Comparable<T>> int compareKeys(T key1, T key2) {
        if (key1 == null || key2 == null) {
            return key1 == key2 ? 0 : (key1 == null ? 1 : -1);
        }
        return key1.compareTo(key2);
    }

}
