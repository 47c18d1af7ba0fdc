/*
 * Serves one of two roles depending on the constructor used. With the Context constructor it is a
 * persistent queue of strings in a private SharedPreferences file: items sit under decimal index
 * keys, stored long counters give the index to read and the index to write next, and each change
 * stamps a timestamp entry and hands a copy of the listener list to the executor. With the
 * compressor constructor it is a hash-chain match finder: a 32768-slot table maps a hash of four
 * bytes to the last position seen, and a 65536-slot short table holds the distance back to the
 * previous position with the same hash. findLongestMatch calls insertUpTo itself, so the tables
 * are always filled up to the search offset before a chain is walked.
 */
package app.queue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public final class PrefsQueue {

    // The fields hold one of two layouts, chosen by the constructor: the preference-backed
    // queue (listener list, preferences, executor, size limit) or the hash-chain match finder
    // (compressor, hash table, chain table, next position to insert).
    public final Object listeners;
    public final Object store;
    public final Object executor;
    public int maxSize;

    public PrefsQueue(Context context, Executor executor, String name, int maxSize) {
        this.listeners = Collections.synchronizedList(new ArrayList<>());
        this.store = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.executor = executor;
        this.maxSize = maxSize;
        // initDefaults runs last because it calls size() and writes through store, so store must
        // already be set.
        initDefaults();
    }

    public synchronized boolean offer(String item) {
        // A maxSize of zero or less means no limit; otherwise, with maxSize 3 and three items, the
        // item is rejected and no listener is notified.
        if ((maxSize > 0) && (size() >= maxSize)) {
            return false;
        }
        addLast(item);
        notifyListeners(ChangeType.Add);
        return true;
    }

    /**
     * Overwrites the item at the head index in place without moving any counter; nothing happens
     * when the queue is empty or no entry exists under that index.
     */
    public synchronized void replaceHead(String item) {
        if (size() <= 0) {
            return;
        }
        SharedPreferences prefs = (SharedPreferences) this.store;
        long head = prefs.getLong(StringDecoder.decode(-212606273135512L), 0);
        String key = Long.toString(head);
        if (!prefs.contains(key)) {
            return;
        }
        prefs.edit().putString(key, item).apply();
        notifyListeners(ChangeType.Update);
    }

    /**
     * When the queue is empty two entries are removed first; then each of five longs that is
     * missing (read as -1) is set to 0. Values already present are kept, so calling this on a
     * non-empty queue leaves it unchanged.
     */
    public void initDefaults() {
        SharedPreferences prefs = (SharedPreferences) this.store;
        if (size() <= 0) {
            prefs
                    .edit()
                    .remove(StringDecoder.decode(-213619885417368L))
                    .remove(StringDecoder.decode(-213602705548184L))
                    .apply();
        }
        if (prefs.getLong(StringDecoder.decode(-213649950188440L), -1) == -1) {
            prefs
                    .edit()
                    .putLong(StringDecoder.decode(-213770209272728L), 0)
                    .apply();
        }
        if (prefs.getLong(StringDecoder.decode(-213821748880280L), -1) == -1) {
            prefs
                    .edit()
                    .putLong(StringDecoder.decode(-213817453912984L), 0)
                    .apply();
        }
        if (prefs.getLong(StringDecoder.decode(-212765186925464L), -1) == -1) {
            prefs
                    .edit()
                    .putLong(StringDecoder.decode(-212855381238680L), 0)
                    .apply();
        }
        if (prefs.getLong(StringDecoder.decode(-212997115159448L), -1) == -1) {
            prefs
                    .edit()
                    .putLong(StringDecoder.decode(-213031474897816L), 0)
                    .apply();
        }
        if (prefs.getLong(StringDecoder.decode(-213203273589656L), -1) == -1) {
            prefs
                    .edit()
                    .putLong(StringDecoder.decode(-213237633328024L), 0)
                    .apply();
        }
    }

    // The preferences hold five bookkeeping entries besides the queued items.
    public synchronized int size() {
        // getAll counts every entry, so 7 entries report 2 items; Math.max keeps the result at 0
        // when fewer than five entries exist.
        return Math.max(0, ((SharedPreferences) this.store).getAll().size() - 5);
    }

    /**
     * Reads a stored index, writes the item under its decimal string and stores the index plus
     * one, in one edit; with index 4 the item lands under key "4" and 5 is written.
     */
    public void addLast(String item) {
        SharedPreferences prefs = (SharedPreferences) this.store;
        long lastIndex = prefs.getLong(StringDecoder.decode(-213439496790936L), 0);
        prefs
                .edit()
                .putString(Long.toString(lastIndex), item)
                .putLong(StringDecoder.decode(-213491036398488L), lastIndex + 1)
                .apply();
    }

    /**
     * Removes the entry at the head index and stores the index plus one in one edit, returning
     * false with nothing changed when the queue is empty or that key is absent. When this empties
     * the queue, initDefaults removes its two entries and restores any missing counters.
     */
    public boolean removeHead() {
        if (size() <= 0) {
            return false;
        }
        SharedPreferences prefs = (SharedPreferences) this.store;
        long head = prefs.getLong(StringDecoder.decode(-213473856529304L), 0);
        String key = Long.toString(head);
        if (!prefs.contains(key)) {
            return false;
        }
        prefs
                .edit()
                .remove(key)
                .putLong(StringDecoder.decode(-213521101169560L), head + 1)
                .apply();
        if (size() <= 0) {
            initDefaults();
        }
        return true;
    }

    /**
     * Every item is drained into memory first, then each is decoded into a Record, given the
     * endpoint settings and credentials, dropped with a log line if isValid fails, and its JSON is
     * appended back at the tail. Neither removeHead nor addLast notifies, so listeners get a
     * single UpdateAll at the end.
     */
    public synchronized void sendAll(ChannelHolder holder) {
        if (size() <= 0) {
            return;
        }
        ArrayList<String> drained = new ArrayList<>();
        ArrayList<String> stamped = new ArrayList<>();
        while (size() > 0) {
            drained.add(peekHead());
            // Stops if removeHead fails, so a head index with no entry cannot keep the loop
            // running; the value peeked in that pass is still in drained.
            if (!removeHead()) {
                break;
            }
        }

        for (String item : drained) {
            Record record = Record.from(Codec.decode(item, true));
            // The holder wraps another holder whose value is the channel context, hence the two
            // casts.
            ChannelContext channelContext = (ChannelContext) ((ChannelHolder) holder.value).value;
            Endpoint endpoint = channelContext.endpoint;
            Credentials credentials = channelContext.credentials;
            record.apply(endpoint.settings, credentials);
            if (!record.isValid(credentials)) {
                AppLog.shared.log(StringDecoder.decode(-130112836281240L));
                record = null;
            }
            String json = (record != null) ? record.toJson().toString() : null;
            if (json != null) {
                stamped.add(json);
            }
        }
        for (String item : stamped) {
            addLast(item);
        }
        notifyListeners(ChangeType.UpdateAll);
    }

    public void notifyListeners(ChangeType type) {
        SharedPreferences prefs = (SharedPreferences) this.store;
        final long timestamp = System.currentTimeMillis();
        // Branches on the ordinal: 0 stamps one timestamp entry, 1 and 2 a second, 3 and 4 a
        // third, and any other stamps nothing.
        switch (type.ordinal()) {
            case 0:
                prefs
                        .edit()
                        .putLong(StringDecoder.decode(-212516078822296L), timestamp)
                        .apply();
                break;
            case 3:
            case 4:
                prefs
                        .edit()
                        .putLong(StringDecoder.decode(-212344280130456L), timestamp)
                        .apply();
                break;
            case 1:
            case 2:
                prefs
                        .edit()
                        .putLong(StringDecoder.decode(-212309920392088L), timestamp)
                        .apply();
                break;
            default:
                break;
        }
        // Listeners are handed a copy taken now, so the task does not iterate the shared list
        // itself; with no listeners the executor is not used.
        ArrayList copy = CollectionUtils.copy((List) this.listeners);
        if (copy.isEmpty()) {
            return;
        }
        ((Executor) this.executor).execute(new NotifyTask(this, copy, type));
    }

    // Adds every position before limit to the hash and chain tables.
    public void insertUpTo(int limit, byte[] buf) {
        while (true) {
            // maxSize serves here as the next position to insert, advanced by one per pass until
            // it reaches limit.
            int pos = this.maxSize;
            if (pos >= limit) {
                return;
            }
            int hash = HcHash.hashHC(ByteReader.readInt(buf, pos));
            int[] hashTable = (int[]) this.store;
            // Distance back to the last position with this hash, capped to fit a 16-bit slot: pos
            // 70000 with a previous 100 gives 69900, stored as 65535.
            int delta = pos - hashTable[hash];
            if (delta >= 65536) {
                delta = 65535;
            }
            // Only the low 16 bits of the position index the chain table, so it works as a ring
            // over the last 65536 positions.
            int chainIndex = pos & 0xffff;
            ((short[]) this.executor)[chainIndex] = (short) delta;
            hashTable[hash] = pos;
            this.maxSize++;
        }
    }

    /**
     * Returns the item under the head index without removing it, or null when empty or no string
     * is stored there.
     */
    public synchronized String peekHead() {
        if (size() <= 0) {
            return null;
        }
        SharedPreferences prefs = (SharedPreferences) this.store;
        long head = prefs.getLong(StringDecoder.decode(-212653517775768L), 0);
        String key = Long.toString(head);
        return prefs.getString(key, null);
    }

    // Walks the hash chain for off and records in match the longest match, extended
    // backwards, that is longer than minLen.
    public boolean findLongestMatch(byte[] buf, int off, int startLimit, int matchLimit, int minLen, MatchResult match) {
        // Starting at minLen means only a strictly longer match is recorded, and the return value
        // reports whether one was.
        match.length = minLen;
        insertUpTo(off, buf);
        int hash = HcHash.hashHC(ByteReader.readInt(buf, off));
        int ref = ((int[]) this.store)[hash];
        int attempts = 0;
        int chainIndex;
        // The walk ends after maxAttempts candidates, when ref leaves the 65535-byte window before
        // off, or when ref passes off; a -1 hash slot fails the first check at once. Each step
        // subtracts the chain distance read as unsigned.
        for (; attempts < ((ChainCompressor) this.listeners).maxAttempts
                && ref >= Math.max(0, off - 65535)
                && ref <= off;
                ref -= 0xffff & ((short[]) this.executor)[chainIndex], attempts++) {
            if (MatchUtils.readIntEquals(buf, ref, off)) {
                // The first four bytes already matched, so counting resumes at +4: six more common
                // bytes give matchLen 10.
                int matchLen = MatchUtils.commonBytes(buf, ref + 4, off + 4, matchLimit) + 4;
                // Extends backwards no further than startLimit; two backward bytes make total 12
                // and shift reference and start back by 2.
                int back = MatchUtils.commonBytesBackward(buf, ref, off, 0, startLimit);
                int total = matchLen + back;
                if (total > match.length) {
                    match.length = total;
                    match.reference = ref - back;
                    match.start = off - back;
                }
            }
            // Set at the end of each pass because the loop update reads this slot to step to the
            // previous candidate.
            chainIndex = ref & 0xffff;
        }
        return match.length > minLen;
    }

    /**
     * maxSize starts at 0 as the first position to insert, and every hash slot starts at -1 to
     * mark that no earlier position exists.
     */
    public PrefsQueue(ChainCompressor compressor) {
        this.listeners = compressor;
        this.maxSize = 0;
        this.store = new int[32768];
        Arrays.fill((int[]) this.store, -1);
        this.executor = new short[65536];
    }

}
