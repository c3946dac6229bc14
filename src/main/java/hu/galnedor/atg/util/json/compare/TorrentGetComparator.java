package hu.galnedor.atg.util.json.compare;

import hu.galnedor.atg.util.json.TorrentGet;

import java.util.Comparator;

public class TorrentGetComparator implements Comparator<TorrentGet> {

    private String type;

    /**
     * Type selects the order. Unknown values make every pair compare equal.
     */
    public TorrentGetComparator(String type) {
        this.type = type;
    }

    @Override
    public int compare(TorrentGet o1, TorrentGet o2) {
        int i = 1;
        // The key of o1 decides the order. If that key is null, the result stays 1.
        if ("ORDER_BY_NAME".equals(type)) {
            if (o1.getName() != null) {
                i = o1.getName().compareTo(o2.getName());
            }
        } else if ("ORDER_BY_SIZE".equals(type)) {
            if (o1.getTotalSize() != null) {
                i = o1.getTotalSize().compareTo(o2.getTotalSize());
            }
        } else if ("ORDER_BY_UPLOAD_DATE".equals(type)) {
            if (o1.getAddedDate() != null) {
                i = o1.getAddedDate().compareTo(o2.getAddedDate());
            }
        } else {
            i = 0;
        }
        return i;
    }

}
