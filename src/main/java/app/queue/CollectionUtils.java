/*
 * Makes a shallow copy of a list as a new ArrayList.
 */
package app.queue;

import java.util.ArrayList;
import java.util.List;

final class CollectionUtils {

    static ArrayList copy(List list) {
        return new ArrayList(list);
    }
}
