// Stand-in for the pre-parse engine (com.preparse.engine.PreParseManager): it records the list it is given.
package com.preparse.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps the page URLs asked to be parsed ahead of play. */
public class PreParseManager {
    private static final PreParseManager INSTANCE = new PreParseManager();

    private final List<String> mAddresses = new ArrayList<>();

    public static PreParseManager getInstance() {
        return INSTANCE;
    }

    public synchronized void preParse(List<String> addresses) {
        mAddresses.clear();
        if (addresses != null) {
            mAddresses.addAll(addresses);
        }
    }

    /** The list of the last preParse call. */
    public synchronized List<String> getPreParseList() {
        return Collections.unmodifiableList(new ArrayList<>(mAddresses));
    }
}
