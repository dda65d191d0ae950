/*
 * Hands received MQTT messages and delivery tokens from network threads to the application
 * callback on one dedicated thread. The queue methods append to two vectors and notify
 * workAvailable. run() handles at most one token and one message per pass, then notifies
 * spaceAvailable so blocked producers and quiesce() can continue. stop() and run() meet on
 * lifecycle so the stopping thread waits for the loop to exit.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.internal.ClientState;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttPubAck;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttPubRec;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttPublish;

public class CallbackDispatcher implements Runnable {
    /**
     * This value is static and mutable: it sets the starting vector capacity of each new instance
     * and the queue length at which queueMessage() blocks.
     */
    public static int maxQueueSize = 10;
    public boolean running = false;
    public boolean quiescing = false;
    public Object lifecycle = new Object();
    public Object workAvailable = new Object();
    public Object spaceAvailable = new Object();
    public MqttCallback mqttCallback;
    public Vector messageQueue;
    public Vector completeQueue;
    public Thread callbackThread;
    /**
     * This is true only around deliverMessage() in run(), and quiesce() reads it to decide whether
     * to wait.
     */
    public boolean inCallback = false;
    public Tracer logger;
    public ClientState clientState;

    public CallbackDispatcher(Tracer logger, ClientState clientState) {
        this.logger = logger;
        this.clientState = clientState;
        messageQueue = new Vector(maxQueueSize);
        completeQueue = new Vector(maxQueueSize);
    }

    public void setCallback(MqttCallback mqttCallback) {
        this.mqttCallback = mqttCallback;
    }

    /**
     * With no callback set, the message is dropped. When the queue is full and the dispatcher is
     * not quiescing, the caller waits once on spaceAvailable and swallows any interrupt. If
     * quiescing starts during that wait, the message is not queued.
     */
    public void queueMessage(MqttPublish message) {
        if (mqttCallback != null) {
            synchronized (spaceAvailable) {
                if ((!quiescing) && messageQueue.size() >= maxQueueSize) {
                    try {
                        logger.trace((byte) 1, 709);
                        spaceAvailable.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (!quiescing) {
                messageQueue.addElement(message); // enqueue it for the callback thread.
                synchronized (workAvailable) {
                    logger.trace((byte) 1, 710);
                    workAvailable.notifyAll(); // let the callback thread know there is work to do.
                }
            }
        }
    }

    /**
     * Does nothing while already running; otherwise it clears quiescing and starts a fresh named
     * thread.
     */
    public void start3() {
        if (!running) {
            running = true;
            quiescing = false;
            callbackThread = new Thread(this, "MQTT Client Callback");
            callbackThread.start();
        }
    }

    public void stop() throws IOException {
        if (running) {
            logger.trace((byte) 1, 700);
            running = false;

            // On the callback thread itself, waiting would block the only thread that can notify
            // lifecycle, so the call just clears running.
            if (!Thread.currentThread().equals(callbackThread)) {
                // Waits (blocking) for notification lock
                try {
                    // lifecycle is held while the loop is woken, so run() cannot reach its final
                    // notify until this thread releases the lock inside wait().
                    synchronized (lifecycle) {
                        // Unblock the callback thread so it can terminate
                        synchronized (workAvailable) {
                            logger.trace((byte) 1, 701);
                            workAvailable.notifyAll();
                        }
                        logger.trace((byte) 1, 702);
                        lifecycle.wait();
                    }
                } catch (InterruptedException ex) {
                }
            }
            logger.trace((byte) 1, 703);
        }
    }

    public void run() {
        MqttDeliveryToken token;

        // Attempt to deliver any outstanding work.
        while (running) {
            try {
                synchronized (workAvailable) {
                    // The thread waits only while running and both queues are empty; a wake-up
                    // from stop() finds running false and skips delivery.
                    if (running && messageQueue.isEmpty() && completeQueue.isEmpty()) {
                        logger.trace((byte) 1, 704);

                        // Wait for work to be queued.
                        workAvailable.wait();
                    }
                }
            } catch (InterruptedException ex) {
            }

            if (running) {
                // If there are delivery tokens to process, handle them
                if ((!completeQueue.isEmpty()) && (mqttCallback != null)) {
                    token = (MqttDeliveryToken) completeQueue.elementAt(0);
                    completeQueue.removeElementAt(0);
                    if (logger.isEnabled()) {
                        logger.trace((byte) 1, 705, new Object[]{token});
                    }

                    mqttCallback.deliveryComplete(token);
                }

                // If there are messages to process, handle them
                if (!messageQueue.isEmpty()) {
                    // While clientState.canDeliver() is false, the head message stays queued and
                    // is tried again on the next pass, because a non-empty queue skips the wait.
                    if (quiescing) {
                        // If the client is quiescing, just discard the messages.
                        messageQueue.clear();
                    } else if (clientState.canDeliver()) {
                        inCallback = true;
                        MqttPublish message = (MqttPublish) messageQueue.elementAt(0);
                        messageQueue.removeElementAt(0);
                        deliverMessage(message);
                        inCallback = false;
                    }
                }
            }
            // Wake threads waiting for space in the message queue.
            synchronized (spaceAvailable) {
                logger.trace((byte) 1, 706);
                spaceAvailable.notifyAll();
            }
        }

        // Messages still queued at shutdown are discarded before the stopping thread is released.
        messageQueue.clear();
        synchronized (lifecycle) {
            logger.trace((byte) 1, 707);
            lifecycle.notifyAll();
        }
    }

    public void notifyConnectionLost(Throwable t) {
        if (mqttCallback != null) {
            logger.trace((byte) 1, 708, null, t);
            mqttCallback.connectionLost(t);
        }
    }

    /**
     * Delivers the specified message
     */
    public final void deliverMessage(MqttPublish message) {
        // Delivery happens only while the client state allows it and a callback is set; the topic
        // stays null when the message has no topic name.
        if ((clientState.canDeliver()) && (mqttCallback != null)) {
            String topicName = message.getTopicName();
            MqttTopic topic = null;
            if (topicName != null) {
                topic = clientState.getTopic(topicName);
            }

            // The acknowledgement follows the callback: QoS 1 sends MqttPubAck, QoS 2 persists the
            // message and then sends MqttPubRec, and QoS 0 sends nothing. Failures in
            // persisting or sending take the same failure path.
            try {
                if (logger.isEnabled()) {
                    logger.trace((byte) 1, 713, new Object[]{(topic == null) ? null : topic.getName(),
                            new Integer(message.getMessageId())});
                }

                // Deliver the message to the application
                mqttCallback.messageArrived(topic, message.getMessage());

                // Acknowledge messages received with QoS 1 or 2
                if (message.getMessage().getQos() == 1) {
                    // send puback
                    clientState.send(new MqttPubAck(message));
                } else if (message.getMessage().getQos() == 2) {
                    // send pubrec
                    clientState.persistReceived(message);
                    MqttPubRec pubRecry = new MqttPubRec(message);
                    clientState.send(pubRecry);
                }
            } catch (Exception e) {
                // Unexpected error from client code is reported to the client state
                logger.trace((byte) 1, 714, null, e);
                clientState.connectionFailed(new MqttException(e));
            }
        }
    }

    /**
     * Stops delivery of queued messages and waits for a running callback to finish.
     */
    public void quiesce() {
        // The flag is set before producers are woken, so those blocked in queueMessage() see it
        // and drop their message.
        quiescing = true;

        synchronized (spaceAvailable) {
            logger.trace((byte) 1, 711);
            spaceAvailable.notifyAll();
        }

        // If a delivery is in progress, this waits until run() ends that pass and notifies
        // spaceAvailable; interrupts are swallowed.
        synchronized (spaceAvailable) {
            if (inCallback) {
                try {
                    logger.trace((byte) 1, 712);
                    spaceAvailable.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public void queueDeliveryComplete(MqttDeliveryToken token) {
        if (mqttCallback != null) {
            completeQueue.addElement(token);
            synchronized (workAvailable) {
                if (logger.isEnabled()) {
                    logger.trace((byte) 1, 715, new Object[]{token});
                }

                workAvailable.notifyAll();
            }
        }
    }

    public Thread getThread() {
        return callbackThread;
    }
}
