/*
 * A synchronized singly linked FIFO of PendingPost: enqueue() wakes waiters, and dequeue() returns
 * null when the queue is empty.
 */
package unnamed;

import org.greenrobot.eventbus.PendingPost;

public final class BlockingNodeQueue {
    public PendingPost head;
    public PendingPost tail;

    public synchronized void enqueue(PendingPost node) {
        if (node == null) throw new NullPointerException("null cannot be enqueued");
        if (tail != null) {
            tail.next = node;
            tail = node;
        } else {
            if (head != null) {
                throw new IllegalStateException("Head present, but no tail");
            }
            tail = node;
            head = node;
        }
        notifyAll();
    }

    public synchronized PendingPost dequeue() {
        PendingPost node = head;
        // Moving head past the last node also clears tail, so the two are null together.
        if (head != null &&
                (head = head.next) == null) {
            tail = null;
        }
        return node;
    }

    public synchronized PendingPost dequeueWithTimeout(int timeout) throws InterruptedException {
        // This waits at most once, so it can still return null after the timeout or an early
        // wake-up; a timeout of 0 waits until notified.
        if (head == null) {
            wait(timeout);
        }
        return dequeue();
    }
}
