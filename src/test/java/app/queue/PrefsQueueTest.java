/*
 * Robolectric tests of PrefsQueue that cover stored FIFO order across instances, refusal at
 * capacity, head replacement, listener notifications, sendAll stamping and dropping, and the chain
 * match finder. A direct executor (Runnable::run) makes listener calls finish before offer,
 * replaceHead or sendAll return, so recorded types can be checked right away.
 */
package app.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrefsQueueTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private PrefsQueue queue(int maxSize) {
        // Every queue built here uses the same context and name "queue", so a second instance
        // reads what the first stored.
        return new PrefsQueue(context, Runnable::run, "queue", maxSize);
    }

    private List<ChangeType> listen(PrefsQueue queue) {
        List<ChangeType> seen = new ArrayList<>();
        ((List) queue.listeners).add((QueueListener) (changed, type) -> seen.add(type));
        return seen;
    }

    @Test
    public void queueKeepsItemsInOrderAcrossInstancesAndAfterEmptying() {
        // maxSize 0 still accepts items, as the asserted offers below show.
        PrefsQueue queue = queue(0);
        assertTrue(queue.offer("a"));
        assertTrue(queue.offer("b"));
        assertEquals(2, queue.size());
        assertEquals("a", queue.peekHead());
        assertTrue(queue.removeHead());

        // A fresh instance sees the one item left, so the state is not held by the first object.
        PrefsQueue again = queue(0);
        assertEquals(1, again.size());
        assertEquals("b", again.peekHead());
        assertTrue(again.removeHead());
        assertEquals(0, again.size());
        assertNull(again.peekHead());
        // Removing from an empty queue returns false rather than throwing.
        assertFalse(again.removeHead());

        // Offering after emptying works normally: size 1 and the new item as head.
        assertTrue(again.offer("c"));
        assertEquals(1, again.size());
        assertEquals("c", again.peekHead());
    }

    @Test
    public void offerRefusesOnceFull() {
        PrefsQueue queue = queue(2);
        assertTrue(queue.offer("a"));
        assertTrue(queue.offer("b"));
        assertFalse(queue.offer("c"));
        assertEquals(2, queue.size());
    }

    @Test
    public void replaceHeadChangesOnlyTheHead() {
        PrefsQueue queue = queue(0);
        // replaceHead on an empty queue adds nothing.
        queue.replaceHead("x");
        assertEquals(0, queue.size());

        queue.offer("a");
        queue.offer("b");
        queue.replaceHead("x");
        assertEquals(2, queue.size());
        assertEquals("x", queue.peekHead());
        queue.removeHead();
        assertEquals("b", queue.peekHead());
    }

    @Test
    public void listenersHearAddAndUpdate() {
        PrefsQueue queue = queue(0);
        List<ChangeType> seen = listen(queue);
        queue.offer("a");
        queue.replaceHead("b");
        // One Add for offer and one Update for replaceHead, in call order.
        assertEquals(List.of(ChangeType.Add, ChangeType.Update), seen);
    }

    @Test
    public void sendAllStampsValidRecordsAndDropsTheRest() throws Exception {
        PrefsQueue queue = queue(0);
        queue.offer("{\"name\":\"first\"}");
        queue.offer("not json");
        queue.offer("{\"name\":\"second\"}");
        // Listening starts after the offers, so only sendAll's notification is recorded.
        List<ChangeType> seen = listen(queue);
        Endpoint endpoint = new Endpoint(new JSONObject().put("region", "eu"));
        ChannelContext channel = new ChannelContext(endpoint, new Credentials("secret"));

        // Two holder levels wrap the context, as sendAll expects.
        queue.sendAll(new ChannelHolder(new ChannelHolder(channel)));

        // The text that is not JSON is dropped: 3 items become 2, and the kept ones stay in their
        // original order.
        assertEquals(2, queue.size());
        for (String name : new String[] {"first", "second"}) {
            JSONObject record = new JSONObject(queue.peekHead());
            assertEquals(name, record.getString("name"));
            assertEquals("eu", record.getString("region"));
            assertEquals("secret", record.getString("token"));
            queue.removeHead();
        }
        // One UpdateAll for the whole batch, not one per record.
        assertEquals(List.of(ChangeType.UpdateAll), seen);
        // Exactly one AppLog warning is logged during the send.
        assertEquals(1, ShadowLog.getLogsForTag("AppLog").size());
    }

    @Test
    public void findLongestMatchWalksTheChainAndExtendsBackwards() {
        // "abcd" stands at 1, 7 and 13; from 13 the match at 1 is longest ("abcde"), and the "Q"
        // before it extends it backwards.
        byte[] buf = "QabcdeXabcdYQabcdeZ".getBytes(StandardCharsets.US_ASCII);
        MatchResult match = new MatchResult();
        // From 13 the match against 1 gives "abcde" forwards (5 bytes) and "Q" backwards (1 byte),
        // so it starts at 12, references 0 and has length 6.
        assertTrue(new PrefsQueue(new ChainCompressor(8)).findLongestMatch(buf, 13, 12, 19, 4, match));
        assertEquals(0, match.reference);
        assertEquals(12, match.start);
        assertEquals(6, match.length);

        // Nothing longer than minLen, and a walk cut short before the longer match.
        assertFalse(new PrefsQueue(new ChainCompressor(8)).findLongestMatch(buf, 13, 12, 19, 6, new MatchResult()));
        // One attempt reaches only the entry at 7, where "abcd" matches with no byte to extend
        // backwards ('X' against 'Q'), giving length 4, which is no more than minLen 4.
        assertFalse(new PrefsQueue(new ChainCompressor(1)).findLongestMatch(buf, 13, 12, 19, 4, new MatchResult()));
    }
}
